/*
 * Reports no glyphs at all: every lookup returns null, the supported set is empty, and closing
 * releases nothing.
 */
package fun.velrivio.fontswitcher.font;

import com.mojang.blaze3d.font.GlyphInfo;
import com.mojang.blaze3d.font.GlyphProvider;

import it.unimi.dsi.fastutil.ints.IntSet;

public class CustomGlyphProvider implements GlyphProvider {
    @Override
    public GlyphInfo getGlyph(int character) {
        return null;
    }

    @Override
    public IntSet getSupportedGlyphs() {
        return IntSet.of();
    }

    @Override
    public void close() {}
}
