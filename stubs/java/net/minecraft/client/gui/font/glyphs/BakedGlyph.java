// Stand-in for the game's baked glyph (Minecraft 1.21.1): its size once uploaded; there is no
// renderer to draw it.
package net.minecraft.client.gui.font.glyphs;

public record BakedGlyph(int width, int height) {}
