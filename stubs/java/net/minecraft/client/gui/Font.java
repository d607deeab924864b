// Stand-in for the game's text renderer (Minecraft 1.21.1): measures text by its glyphs' advances
// and bakes each glyph it draws; no pixels reach a screen.
package net.minecraft.client.gui;

import com.mojang.blaze3d.font.GlyphInfo;

import java.util.function.Function;

import net.minecraft.client.gui.font.FontSet;
import net.minecraft.resources.ResourceLocation;

public class Font {
    public static final ResourceLocation DEFAULT_FONT = ResourceLocation.fromNamespaceAndPath("minecraft", "default");

    private final Function<ResourceLocation, FontSet> fonts;

    public Font(Function<ResourceLocation, FontSet> fonts, boolean filterFishyGlyphs) {
        this.fonts = fonts;
    }

    public FontSet getFontSet() {
        return fonts.apply(DEFAULT_FONT);
    }

    public int width(String text) {
        return layOut(text, false);
    }

    /** Bakes every glyph of the text and returns the x where the text ends. */
    public int draw(String text, int x) {
        return x + layOut(text, true);
    }

    private int layOut(String text, boolean bake) {
        float width = 0;
        FontSet set = getFontSet();
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
            if (text.charAt(i) == '§') {
                // A formatting code and its letter take no room and are not drawn.
                i++;
                continue;
            }
            int character = text.codePointAt(i);
            GlyphInfo info = set.getGlyphInfo(character);
            if (info != null) {
                width += info.getAdvance();
                if (bake) {
                    set.getGlyph(character);
                }
            }
        }
        return (int) Math.ceil(width);
    }
}
