/*
 * Drives FontSwitcherScreen with TestClient clicks and key presses: the font button, the sliders,
 * Apply, Reset, Done, Escape, the folder button and the preview row. Before each test, two fonts
 * are placed in the folder and the config is saved and reloaded into the game fonts, so MC.font
 * already uses DejaVuSans. Only then does the screen open. Captions are read from the screen's
 * children, and the preview font is found by rendering and picking the text drawn as SAMPLE.
 */
package fun.velrivio.fontswitcher;

import static fun.velrivio.fontswitcher.TestClient.MC;
import static fun.velrivio.fontswitcher.TestClient.click;
import static fun.velrivio.fontswitcher.TestClient.fonts;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.font.GlyphProvider;

import fun.velrivio.fontswitcher.config.FontConfig;
import fun.velrivio.fontswitcher.font.FreeTypeGlyphProvider;
import fun.velrivio.fontswitcher.gui.FontSwitcherScreen;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FontSwitcherScreenTest {
    /**
     * The preview text that sampleFont looks for among the drawn strings.
     */
    private static final String SAMPLE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ 0123456789";

    @BeforeAll
    static void boot() throws Exception {
        TestClient.boot();
    }

    @BeforeEach
    void open() throws Exception {
        fonts("DejaVuSans.ttf", "Second.otf");
        FontConfig.enabled = true;
        FontConfig.selectedFont = "DejaVuSans.ttf";
        FontConfig.fontSize = 11.0f;
        FontConfig.oversample = 3.0f;
        FontConfig.shiftX = FontConfig.shiftY = 0.0f;
        // Saving and reloading before opening makes MC.font match the config, so later provider
        // comparisons show whether Apply reloaded the fonts.
        FontConfig.save();
        MC.reloadResourcePacks();
        MC.setScreen(new FontSwitcherScreen(null));
    }

    /**
     * Every child's caption, for checking the labels the screen shows.
     */
    private static List<String> captions() {
        return MC.screen.children().stream().map(widget -> widget.getMessage().getString()).toList();
    }

    /** The font the sample row is drawn in. */
    private static Font sampleFont() {
        GuiGraphics graphics = new GuiGraphics();
        MC.screen.render(graphics, 0, 0, 0.0f);
        // Throws if no drawn text equals SAMPLE, so a preview row missing from the render fails
        // the test.
        return graphics.drawn().stream().filter(text -> text.text().equals(SAMPLE)).findFirst().orElseThrow().font();
    }

    @Test
    void changesAreSavedAndTheGameFontsReloadedOnApplyAndDone() throws Throwable {
        GlyphProvider before = MC.font.getFontSet().providers().get(0);
        // The font button moves from DejaVuSans.ttf to the next listed font, Second.otf.
        click("Шрифт:", 0.5);
        // 6 + 0.99 × 18 = 23.82, which snaps to 24.0 at the 0.5 step.
        click("Размер", 0.99);
        assertTrue(captions().containsAll(List.of("Шрифт: Second.otf", "Размер: 24.0")), captions().toString());
        click("Применить", 0.5);
        assertEquals("Second.otf", FontConfig.selectedFont);
        assertEquals(24.0f, FontConfig.fontSize);
        assertTrue(Files.readString(FontConfig.getConfigFile()).contains("\"selectedFont\": \"Second.otf\""));
        // The folder button's "Opening" log line is read from captured stderr.
        assertTrue(TestClient.stderrOf(() -> click("Папка со шрифтами", 0.5)).contains("Opening " + FontConfig.getFontsDir()));
        GlyphProvider after = MC.font.getFontSet().providers().get(0);
        // Apply rebuilt the game fonts, so the first provider is a new object.
        assertNotSame(before, after);

        // Toggling the mod off and pressing Done saves enabled as false, closes the screen and
        // leaves the game font set with no providers.
        click("Мод шрифтов", 0.5);
        click("Done", 0.5);
        assertNull(MC.screen);
        assertEquals(false, FontConfig.enabled);
        assertTrue(MC.font.getFontSet().providers().isEmpty());
    }

    @Test
    void sliderSnapsToItsStepAndEscapeClosesWithoutSaving() throws Exception {
        // Kept so the test can show that Escape writes nothing to the file.
        String saved = Files.readString(FontConfig.getConfigFile());
        // 6 + 0.2944 × 18 = 11.3, snapped to the step of 0.5.
        click("Размер", 5.3 / 18.0);
        assertTrue(captions().contains("Размер: 11.5"), captions().toString());
        MC.keyPress(Screen.KEY_ESCAPE);
        assertNull(MC.screen);
        assertEquals(11.0f, FontConfig.fontSize);
        assertEquals(saved, Files.readString(FontConfig.getConfigFile()));
    }

    @Test
    void resetRestoresTheDefaultsAndRebuildsTheSliders() {
        // Each slider is moved away from its saved value first, so the captions after Reset show
        // values it restored.
        for (String slider : List.of("Размер", "Четкость", "Сдвиг X", "Сдвиг Y")) {
            click(slider, 0.9);
        }
        click("Сброс", 0.5);
        assertTrue(captions().containsAll(List.of("Размер: 11.0", "Четкость: 3.0", "Сдвиг X: 0.0", "Сдвиг Y: 0.0")), captions().toString());
        click("Применить", 0.5);
        assertEquals(List.of(11.0f, 3.0f, 0.0f, 0.0f), List.of(FontConfig.fontSize, FontConfig.oversample, FontConfig.shiftX, FontConfig.shiftY));
    }

    @Test
    void withNoFontsOneButtonOpensTheFolder() throws Throwable {
        // The folder is emptied and the screen reopened, since the buttons are built when the
        // screen initialises.
        fonts();
        MC.setScreen(new FontSwitcherScreen(null));
        List<AbstractWidget> folderButtons = MC.screen.children().stream()
                .filter(widget -> widget.getMessage().getString().startsWith("Шрифт")).toList();
        assertEquals(1, folderButtons.size());
        assertEquals("Шрифты не найдены (добавьте TTF/OTF)", folderButtons.get(0).getMessage().getString());
        assertTrue(TestClient.stderrOf(() -> click("Шрифты не найдены", 0.5)).contains("Opening " + FontConfig.getFontsDir()));
    }

    @Test
    void aSavedFontGoneFromTheFolderGivesWayToTheFirstListedOne() throws Exception {
        // DejaVuSans.ttf, the saved choice, is no longer in the folder, so the screen should use
        // the first listed font, Second.otf.
        fonts("Second.otf", "Third.ttf");
        MC.setScreen(new FontSwitcherScreen(null));
        assertFalse(sampleFont().getFontSet().providers().isEmpty());
        click("Применить", 0.5);
        assertEquals("Second.otf", FontConfig.selectedFont);
    }

    @Test
    void previewDrawsTheSamplesInTheChosenSettingsOrInTheScreenFontWhileOff() {
        Font preview = sampleFont();
        // The preview has its own Font and builds its FreeType provider from the chosen settings.
        assertNotSame(MC.font, preview);
        GlyphProvider first = preview.getFontSet().providers().get(0);
        assertInstanceOf(FreeTypeGlyphProvider.class, first);
        int width = preview.width(SAMPLE);
        assertTrue(width > 100, "width " + width);

        // Size goes from 11.0 to 24.0, a ratio of about 2.18, so the sample must be more than
        // twice as wide.
        click("Размер", 0.99);
        // The preview builds a new provider for the new size instead of changing the old one.
        assertNotSame(first, preview.getFontSet().providers().get(0));
        assertTrue(preview.width(SAMPLE) > width * 2, "width " + preview.width(SAMPLE));

        click("Мод шрифтов", 0.5);
        assertEquals(MC.font, sampleFont());
        // Kept so the test can show that closing the screen empties the preview's font set.
        FontSet previewSet = preview.getFontSet();
        MC.keyPress(Screen.KEY_ESCAPE);
        assertTrue(previewSet.providers().isEmpty());
    }
}
