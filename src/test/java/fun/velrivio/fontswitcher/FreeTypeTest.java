/*
 * Tests FreeTypeGlyphProvider and the hook that routes TrueType font definitions to it. One test
 * loads game fonts from the pack through a resource reload. Another loads a ttf definition against
 * an in-memory map to check the order of file locations tried. A third compares glyph metrics
 * under oversampling and shift with a plain provider at the same pixel size. CustomGlyphProvider
 * is checked to supply no glyphs.
 */
package fun.velrivio.fontswitcher;

import static fun.velrivio.fontswitcher.TestClient.MC;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.font.GlyphInfo;
import com.mojang.blaze3d.font.GlyphProvider;
import com.mojang.blaze3d.font.SheetGlyphInfo;

import fun.velrivio.fontswitcher.config.FontConfig;
import fun.velrivio.fontswitcher.font.CustomGlyphProvider;
import fun.velrivio.fontswitcher.font.FreeTypeGlyphProvider;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.font.providers.TrueTypeGlyphProviderDefinition;
import net.minecraft.client.gui.font.glyphs.BakedGlyph;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FreeTypeTest {
    /**
     * The font's bytes are read once and shared by every test.
     */
    private static byte[] dejavu;

    @BeforeAll
    static void boot() throws Exception {
        TestClient.boot();
        dejavu = Files.readAllBytes(TestClient.DEJAVU);
    }

    /**
     * Builds a definition with size 11, oversample 1, no shift and an empty skip string. It loads
     * through a lookup keyed by the location's string form, and a missing key throws
     * FileNotFoundException as a missing resource would.
     */
    private static GlyphProvider load(String file, Map<String, byte[]> files) throws IOException {
        return new TrueTypeGlyphProviderDefinition(ResourceLocation.parse(file), 11.0f, 1.0f,
                new TrueTypeGlyphProviderDefinition.Shift(0, 0), "").load(location -> {
            byte[] bytes = files.get(location.toString());
            if (bytes == null) {
                throw new FileNotFoundException(location.toString());
            }
            return new ByteArrayInputStream(bytes);
        });
    }

    private static SheetGlyphInfo sheet(GlyphInfo glyph) {
        // A one-slot array lets the lambda hand out the SheetGlyphInfo, since a lambda cannot
        // assign a local variable.
        SheetGlyphInfo[] sheet = new SheetGlyphInfo[1];
        glyph.bake(info -> {
            sheet[0] = info;
            info.upload(0, 0);
            return new BakedGlyph(info.getPixelWidth(), info.getPixelHeight());
        });
        return sheet[0];
    }

    @Test
    void gameFontsLoadedFromThePackGoThroughFreeType() throws Exception {
        TestClient.fonts("DejaVuSans.ttf");
        FontConfig.enabled = true;
        FontConfig.selectedFont = "DejaVuSans.ttf";
        MC.reloadResourcePacks();
        List<GlyphProvider> providers = MC.font.getFontSet().providers();
        assertEquals(1, providers.size());
        // 'Ж' lies outside ASCII, so this shows the provider reports the font's own coverage.
        assertTrue(assertInstanceOf(FreeTypeGlyphProvider.class, providers.get(0)).getSupportedGlyphs().contains('Ж'));
    }

    @Test
    void mixinReadsTheFontPrefixedLocationThenTheLocationAsGivenThenLeavesItToTheGame() throws Exception {
        // The same name "mod:a.ttf" is tried first under the font/ prefix, then as given; a path
        // that already has the prefix is found as is.
        assertInstanceOf(FreeTypeGlyphProvider.class, load("mod:a.ttf", Map.of("mod:font/a.ttf", dejavu))).close();
        assertInstanceOf(FreeTypeGlyphProvider.class, load("mod:a.ttf", Map.of("mod:a.ttf", dejavu))).close();
        assertInstanceOf(FreeTypeGlyphProvider.class, load("mod:font/a.ttf", Map.of("mod:font/a.ttf", dejavu))).close();
        // If the location holds bytes that are not a font, the error comes from the game's own
        // loader, as its message shows.
        IOException vanilla = assertThrows(IOException.class, () -> load("mod:a.ttf", Map.of("mod:a.ttf", new byte[16])));
        assertTrue(vanilla.getMessage().contains("the game's own TrueType loader"));
    }

    @Test
    void glyphsAreRenderedAtSizeTimesOversampleAndMeasuredInGuiUnitsWithTheShiftAdded() {
        // 11 × 3 = 33, so both providers draw at the same pixel size. The oversampled one divides
        // its metrics by 3 into GUI units and then adds the shift.
        try (FreeTypeGlyphProvider oversampled = new FreeTypeGlyphProvider(dejavu, 11.0f, 3.0f, 0.5f, -1.0f);
             FreeTypeGlyphProvider plain = new FreeTypeGlyphProvider(dejavu, 33.0f, 1.0f, 0.0f, 0.0f)) {
            GlyphInfo glyph = oversampled.getGlyph('g');
            GlyphInfo reference = plain.getGlyph('g');
            assertEquals(reference.getAdvance() / 3.0f, glyph.getAdvance(), 1e-5);
            // Bold adds one unit to the advance.
            assertEquals(glyph.getAdvance() + 1.0f, glyph.getAdvance(true), 1e-5);
            SheetGlyphInfo sheet = sheet(glyph);
            SheetGlyphInfo referenceSheet = sheet(reference);
            assertEquals(referenceSheet.getPixelWidth(), sheet.getPixelWidth());
            assertEquals(referenceSheet.getPixelHeight(), sheet.getPixelHeight());
            assertTrue(sheet.getPixelHeight() > 0);
            // The bearings take the shift after the division: bearing left is the reference value
            // / 3 + 0.5, and bearing top is the reference value / 3 − 1.0.
            assertEquals(referenceSheet.getBearingLeft() / 3.0f + 0.5f, sheet.getBearingLeft(), 1e-5);
            assertEquals(referenceSheet.getBearingTop() / 3.0f - 1.0f, sheet.getBearingTop(), 1e-5);
            assertEquals(3.0f, sheet.getOversample());

            // A space has an empty bitmap; a code point the font lacks gives null.
            assertEquals(0, sheet(oversampled.getGlyph(' ')).getPixelWidth());
            assertNull(oversampled.getGlyph(0x10FFFD));
            assertNotNull(oversampled.getGlyph('Ж'));
        }
        assertNull(new CustomGlyphProvider().getGlyph('A'));
        assertTrue(new CustomGlyphProvider().getSupportedGlyphs().isEmpty());
    }
}
