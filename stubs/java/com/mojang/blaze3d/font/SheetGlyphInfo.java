// Stand-in for the game's glyph sheet data (Minecraft 1.21.1).
package com.mojang.blaze3d.font;

public interface SheetGlyphInfo {
    int getPixelWidth();

    int getPixelHeight();

    /** Copies the glyph's pixels to the given place of the glyph texture. */
    void upload(int x, int y);

    boolean isColored();

    float getOversample();

    float getBearingLeft();

    float getBearingTop();
}
