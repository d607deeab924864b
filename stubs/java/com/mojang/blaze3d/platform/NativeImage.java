// Stand-in for the game's image type (Minecraft 1.21.1): the pixels are kept in memory, and
// upload() does nothing, as there is no GPU to send them to.
package com.mojang.blaze3d.platform;

public class NativeImage implements AutoCloseable {
    /** One byte a pixel. */
    public enum Format {
        LUMINANCE
    }

    private final int width;
    private byte[] pixels;

    public NativeImage(Format format, int width, int height, boolean useCalloc) {
        this.width = width;
        this.pixels = new byte[width * height];
    }

    public void setPixelLuminance(int x, int y, byte luminance) {
        pixels[y * width + x] = luminance;
    }

    public void upload(int level, int xOffset, int yOffset, int unpackSkipPixels, int unpackSkipRows,
                       int width, int height, boolean blur, boolean clamp) {}

    @Override
    public void close() {
        pixels = null;
    }
}
