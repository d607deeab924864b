/*
 * Rasterizes glyphs from a TrueType or OpenType font held in memory, using the LWJGL FreeType
 * bindings. The constructor copies the font bytes into native memory, opens a FreeType library and
 * face, sets the pixel size and records every character code the font maps. getGlyph renders one
 * character on each call into an 8-bit coverage mask, scales its metrics down by the oversample
 * factor and returns a GlyphInfo whose bake uploads that mask as a luminance image. close frees
 * the face, the library and the native buffer, in that order.
 */
package fun.velrivio.fontswitcher.font;

import com.mojang.blaze3d.font.GlyphInfo;
import com.mojang.blaze3d.font.GlyphProvider;
import com.mojang.blaze3d.font.SheetGlyphInfo;
import com.mojang.blaze3d.platform.NativeImage;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.client.gui.font.glyphs.BakedGlyph;

import org.lwjgl.PointerBuffer;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;
import org.lwjgl.util.freetype.FT_Bitmap;
import org.lwjgl.util.freetype.FT_Face;
import org.lwjgl.util.freetype.FT_GlyphSlot;
import org.lwjgl.util.freetype.FreeType;

public class FreeTypeGlyphProvider implements GlyphProvider {
    /**
     * Native copy of the font; a FreeType memory face reads this buffer without copying it, so the
     * buffer must stay allocated until the face is closed.
     */
    private final ByteBuffer fontData;
    private final long library;
    private final FT_Face face;
    private final float size;
    private final float oversample;
    private final float shiftX;
    private final float shiftY;
    /**
     * Filled once in the constructor and handed out directly, so getGlyph honours any entries
     * callers later remove.
     */
    private final IntSet supportedGlyphs = new IntOpenHashSet();

    public FreeTypeGlyphProvider(byte[] rawBytes, float size, float oversample, float shiftX, float shiftY) {
        this.size = size;
        this.oversample = oversample;
        this.shiftX = shiftX;
        this.shiftY = shiftY;

        this.fontData = MemoryUtil.memAlloc(rawBytes.length);
        this.fontData.put(rawBytes);
        // flip sets the limit to the byte count, so FreeType sees exactly the font data.
        this.fontData.flip();

        try (MemoryStack stack = MemoryStack.stackPush()) {
            PointerBuffer libBuf = stack.mallocPointer(1);
            int err = FreeType.FT_Init_FreeType(libBuf);
            // Each failure path frees what was already acquired before throwing, so no half-built
            // provider holds native memory.
            if (err != 0) {
                MemoryUtil.memFree(this.fontData);
                throw new RuntimeException("Failed to init FreeType: " + err);
            }
            this.library = libBuf.get(0);

            PointerBuffer faceBuf = stack.mallocPointer(1);
            err = FreeType.FT_New_Memory_Face(this.library, this.fontData, 0L, faceBuf);
            if (err != 0) {
                FreeType.FT_Done_FreeType(this.library);
                MemoryUtil.memFree(this.fontData);
                throw new RuntimeException("Failed to create FreeType face, error code: " + err);
            }
            this.face = FT_Face.create(faceBuf.get(0));

            // Glyphs are rendered at size times oversample pixels: size 11 with oversample 3 gives
            // 33; size 0.2 with oversample 1 rounds to 0 and is raised to 1.
            int pixelSize = Math.max(1, Math.round(size * oversample));
            // A width of 0 tells FreeType to use the same value as the height.
            FreeType.FT_Set_Pixel_Sizes(this.face, 0, pixelSize);

            IntBuffer gindex = stack.mallocInt(1);
            long charCode = FreeType.FT_Get_First_Char(this.face, gindex);
            // FreeType sets the glyph index to 0 when no character remains, which ends the loop; a
            // font with no character map adds nothing.
            while (gindex.get(0) != 0) {
                this.supportedGlyphs.add((int) charCode);
                charCode = FreeType.FT_Get_Next_Char(this.face, charCode, gindex);
            }
        }
    }

    @Nullable
    @Override
    public GlyphInfo getGlyph(int character) {
        int glyphIndex = FreeType.FT_Get_Char_Index(this.face, character);
        // Index 0 is FreeType's missing glyph; returning null reports the character as absent, as
        // for a character taken out of supportedGlyphs (a font definition's skip list).
        if (glyphIndex == 0 || !this.supportedGlyphs.contains(character)) {
            return null;
        }

        // Load glyph bitmap
        int err = FreeType.FT_Load_Glyph(this.face, glyphIndex, FreeType.FT_LOAD_RENDER);
        if (err != 0) {
            return null;
        }

        FT_GlyphSlot slot = this.face.glyph();
        if (slot == null) {
            return null;
        }

        FT_Bitmap bitmap = slot.bitmap();
        int width = bitmap.width();
        int rows = bitmap.rows();
        int pitch = bitmap.pitch();
        byte pixelMode = bitmap.pixel_mode();

        // The advance is 26.6 fixed point; the shift drops the fraction and the division returns
        // to unscaled units, so 1344 becomes 21 pixels and then 7.0 at oversample 3.
        float advance = (slot.advance().x() >> 6) / oversample;
        float bearingLeft = slot.bitmap_left() / oversample + shiftX;
        // Bearings are divided like the advance, and the configured shift is then added in
        // unscaled units.
        float bearingTop = slot.bitmap_top() / oversample + shiftY;

        byte[] pixelData = null;
        // A blank glyph such as a space has an empty bitmap, leaving pixelData null so the upload
        // does nothing.
        if (width > 0 && rows > 0) {
            pixelData = new byte[width * rows];
            // Each row takes pitch bytes, so pitch times rows covers the whole bitmap.
            ByteBuffer buffer = bitmap.buffer(Math.abs(pitch) * rows);
            if (buffer != null) {
                if (pixelMode == FreeType.FT_PIXEL_MODE_MONO) {
                    // Convert 1-bit packed bitfield to 8-bit grayscale
                    for (int y = 0; y < rows; y++) {
                        for (int x = 0; x < width; x++) {
                            // In mono mode each byte packs 8 pixels, highest bit first: x = 10
                            // reads byte 1 of the row and bit 7 - 2 = 5.
                            byte b = buffer.get(y * pitch + (x / 8));
                            int bit = (b >> (7 - (x % 8))) & 1;
                            pixelData[y * width + x] = (byte) (bit != 0 ? 255 : 0);
                        }
                    }
                } else {
                    // Other modes are copied byte by byte as a grayscale mask
                    for (int y = 0; y < rows; y++) {
                        for (int x = 0; x < width; x++) {
                            // Rows start at y times pitch rather than y times width, because a row
                            // can hold padding bytes past the visible width.
                            pixelData[y * width + x] = buffer.get(y * pitch + x);
                        }
                    }
                }
            }
        }

        // An effectively final copy so the anonymous classes below can capture it.
        byte[] finalPixels = pixelData;
        return new GlyphInfo() {
            @Override
            public float getAdvance() {
                return advance;
            }

            @Override
            public float getAdvance(boolean bold) {
                // Bold adds the fixed offset, so an advance of 7.0 becomes 8.0.
                return advance + (bold ? getBoldOffset() : 0.0f);
            }

            @Override
            public float getBoldOffset() {
                // Bold and shadow offsets are fixed at one unit whatever the font size.
                return 1.0f;
            }

            @Override
            public float getShadowOffset() {
                return 1.0f;
            }

            @Override
            public BakedGlyph bake(Function<SheetGlyphInfo, BakedGlyph> glyphBaker) {
                SheetGlyphInfo sheetGlyphInfo = new SheetGlyphInfo() {
                    @Override
                    public int getPixelWidth() {
                        return width;
                    }

                    @Override
                    public int getPixelHeight() {
                        return rows;
                    }

                    @Override
                    public void upload(int targetX, int targetY) {
                        if (finalPixels != null && width > 0 && rows > 0) {
                            // The image lives only for this upload; the try block closes it, which
                            // is why the upload below passes false for auto-closing.
                            try (NativeImage img = new NativeImage(NativeImage.Format.LUMINANCE, width, rows, false)) {
                                for (int y = 0; y < rows; y++) {
                                    for (int x = 0; x < width; x++) {
                                        img.setPixelLuminance(x, y, finalPixels[y * width + x]);
                                    }
                                }
                                // Writes the whole mask to mip level 0 of the currently bound
                                // texture at the slot the atlas chose, skipping no source pixels.
                                img.upload(0, targetX, targetY, 0, 0, width, rows, false, false);
                            }
                        }
                    }

                    @Override
                    public boolean isColored() {
                        return false;
                    }

                    @Override
                    public float getOversample() {
                        // The baker divides pixel sizes by this factor, so a 33-pixel mask at
                        // oversample 3 covers 11 units, matching the scaled metrics.
                        return oversample;
                    }

                    @Override
                    public float getBearingLeft() {
                        return bearingLeft;
                    }

                    @Override
                    public float getBearingTop() {
                        return bearingTop;
                    }
                };
                return glyphBaker.apply(sheetGlyphInfo);
            }
        };
    }

    @Override
    public IntSet getSupportedGlyphs() {
        return this.supportedGlyphs;
    }

    @Override
    public void close() {
        // The face is closed first because it belongs to the library and still reads the font
        // buffer, which is freed last.
        if (this.face != null) {
            FreeType.FT_Done_Face(this.face);
        }
        if (this.library != 0L) {
            FreeType.FT_Done_FreeType(this.library);
        }
        if (this.fontData != null) {
            MemoryUtil.memFree(this.fontData);
        }
    }
}
