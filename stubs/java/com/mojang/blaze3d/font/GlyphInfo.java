// Stand-in for the game's glyph description (Minecraft 1.21.1).
package com.mojang.blaze3d.font;

import java.util.function.Function;

import net.minecraft.client.gui.font.glyphs.BakedGlyph;

public interface GlyphInfo {
    float getAdvance();

    float getAdvance(boolean bold);

    float getBoldOffset();

    float getShadowOffset();

    /** Hands the glyph's sheet data to the baker, which places and uploads it. */
    BakedGlyph bake(Function<SheetGlyphInfo, BakedGlyph> glyphBaker);
}
