// Stand-in for the game's glyph provider type (Minecraft 1.21.1).
package com.mojang.blaze3d.font;

import it.unimi.dsi.fastutil.ints.IntSet;

import javax.annotation.Nullable;

import net.minecraft.client.gui.font.FontOption;

public interface GlyphProvider extends AutoCloseable {
    @Override
    default void close() {}

    @Nullable
    GlyphInfo getGlyph(int character);

    IntSet getSupportedGlyphs();

    /** A provider with the font options under which a font set keeps it. */
    record Conditional(GlyphProvider provider, FontOption.Filter filter) {}
}
