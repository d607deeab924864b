/*
 * Tests FontConfig's JSON file and fonts folder on a booted client. They cover the file the first
 * run writes, a save and load round trip, files with absent keys or a broken value, the fallback
 * for a selected font that is missing, and how the fonts folder is listed. All tests share
 * FontConfig's static fields and one config folder, so each test first sets the folder contents
 * and fields it depends on.
 */
package fun.velrivio.fontswitcher;

import static fun.velrivio.fontswitcher.TestClient.fonts;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fun.velrivio.fontswitcher.config.FontConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FontConfigTest {
    /**
     * Read once, right after boot and before any test saves, so it keeps the text the first run
     * wrote even after later tests overwrite the file.
     */
    private static String firstRun;

    @BeforeAll
    static void boot() throws Exception {
        TestClient.boot();
        firstRun = Files.readString(FontConfig.getConfigFile());
    }

    /**
     * Replaces the whole file with the given text before reloading, so every case starts from
     * exactly that JSON.
     */
    private static void load(String json) throws Exception {
        Files.writeString(FontConfig.getConfigFile(), json);
        FontConfig.load();
    }

    @Test
    void firstRunWritesTheDefaultsAndSaveWritesAllSixValues() throws Exception {
        JsonObject json = JsonParser.parseString(firstRun).getAsJsonObject();
        assertEquals(Set.of("enabled", "selectedFont", "fontSize", "shiftX", "shiftY", "oversample"), json.keySet());
        assertEquals("FE-SchriftXP-Regular.otf", json.get("selectedFont").getAsString());

        // Main.ttf must exist in the folder, or the missing-font fallback would replace the saved
        // name on load.
        fonts("Main.ttf");
        FontConfig.enabled = false;
        FontConfig.selectedFont = "Main.ttf";
        FontConfig.fontSize = 14.5f;
        FontConfig.shiftX = -1.5f;
        FontConfig.shiftY = 2.0f;
        FontConfig.oversample = 4.0f;
        FontConfig.save();
        // Each field is set to something other than what was saved, so the assert after load can
        // only pass if the values came back from the file.
        FontConfig.enabled = true;
        FontConfig.selectedFont = "";
        FontConfig.fontSize = FontConfig.shiftX = FontConfig.shiftY = FontConfig.oversample = 0;
        FontConfig.load();
        assertEquals(List.of(false, "Main.ttf", 14.5f, -1.5f, 2.0f, 4.0f), List.of(FontConfig.enabled,
                FontConfig.selectedFont, FontConfig.fontSize, FontConfig.shiftX, FontConfig.shiftY, FontConfig.oversample));
    }

    @Test
    void absentKeysKeepTheirValuesAndABrokenFileKeepsWhatWasReadBeforeTheBreak() throws Throwable {
        fonts("Main.ttf");
        // Preset so the load below can show that keys absent from the file leave these values
        // alone.
        FontConfig.fontSize = 13.0f;
        FontConfig.shiftX = 0.0f;
        load("{\"enabled\": false, \"selectedFont\": \"Main.ttf\"}");
        assertFalse(FontConfig.enabled);
        assertEquals(13.0f, FontConfig.fontSize);

        // Reading stops at "big": enabled, read earlier, becomes true; fontSize keeps 13.0; and
        // shiftX, which comes after the break, stays 0.0 instead of 3.
        String log = TestClient.stderrOf(() -> load("{\"enabled\": true, \"fontSize\": \"big\", \"shiftX\": 3}"));
        assertTrue(log.contains("Failed to load FontSwitcher config"), log);
        assertTrue(FontConfig.enabled);
        assertEquals(13.0f, FontConfig.fontSize);
        assertEquals(0.0f, FontConfig.shiftX);
    }

    @Test
    void missingSelectedFontFallsBackToSchriftXpElseTheFirstFontAndNeverToNothing() throws Exception {
        // The named fallback wins even though b.ttf would be listed first.
        fonts("b.ttf", "FE-SchriftXP-Regular.otf");
        load("{\"selectedFont\": \"gone.ttf\"}");
        assertEquals("FE-SchriftXP-Regular.otf", FontConfig.selectedFont);

        // With no FE-SchriftXP file, the first font in sorted order is used (a.otf before b.ttf),
        // and an empty name counts as missing.
        fonts("b.ttf", "a.otf");
        load("{\"selectedFont\": \"\"}");
        assertEquals("a.otf", FontConfig.selectedFont);

        // With no fonts at all, the missing name is kept rather than cleared.
        fonts();
        load("{\"selectedFont\": \"gone.ttf\"}");
        assertEquals("gone.ttf", FontConfig.selectedFont);
    }

    @Test
    void fontFolderListsTtfAndOtfInAnyCaseSortedWithoutCaseAndIsMadeWhenMissing() throws Exception {
        // notes.txt and font.woff are left out, and a case-free sort gives a, b, C.
        fonts("b.OTF", "C.ttf", "a.TTF", "notes.txt", "font.woff");
        assertEquals(List.of("a.TTF", "b.OTF", "C.ttf"), FontConfig.getAvailableFonts());

        // The folder is emptied first because Files.delete refuses a directory that is not empty,
        // and the config dir can go only after both its entries are gone.
        fonts();
        Path configDir = FontConfig.getConfigDir();
        Files.delete(FontConfig.getFontsDir());
        Files.delete(FontConfig.getConfigFile());
        Files.delete(configDir);
        assertEquals(List.of(), FontConfig.getAvailableFonts());
        assertTrue(Files.isDirectory(configDir.resolve("fonts")));
    }
}
