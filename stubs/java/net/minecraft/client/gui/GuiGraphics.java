// Stand-in for the game's drawing context (Minecraft 1.21.1): it draws no pixels, and keeps each
// text it is asked to draw with its place and font. Fills, outlines and scissors show nothing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public record Text(Font font, String text, int x, int y) {}

    private final List<Text> drawn = new ArrayList<>();

    public List<Text> drawn() {
        return drawn;
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        drawn.add(new Text(font, text, x, y));
        return font.draw(text, x);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {}

    public void renderOutline(int x, int y, int width, int height, int color) {}

    public void enableScissor(int minX, int minY, int maxX, int maxY) {}

    public void disableScissor() {}
}
