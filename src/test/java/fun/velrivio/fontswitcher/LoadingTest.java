/*
 * Tests how the mod starts and how its screen is reached. The captured boot log must show both
 * entry points. The open-menu mapping must be registered unbound, and exactly one pack source must
 * be added. A bound key opens one screen on the next tick, but only over gameplay. The mod list's
 * config button opens the screen, and Escape returns to the list.
 */
package fun.velrivio.fontswitcher;

import static fun.velrivio.fontswitcher.TestClient.MC;
import static fun.velrivio.fontswitcher.fontswitcherClient.OPEN_FONT_MENU_KEY;
import static org.junit.jupiter.api.Assertions.*;

import fun.velrivio.fontswitcher.font.FontSwitcherPackFinder;
import fun.velrivio.fontswitcher.gui.FontSwitcherScreen;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.ModListScreen;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LoadingTest {
    private static final int KEY_O = 79;
    private static ModContainer container;
    private static String bootLog;

    @BeforeAll
    static void boot() throws Throwable {
        // The lambda stores the container for the mod list test while its stderr becomes the boot
        // log.
        bootLog = TestClient.stderrOf(() -> container = TestClient.boot());
    }

    @Test
    void bootMakesBothEntryPointsAndRegistersTheirListeners() {
        assertTrue(bootLog.contains("FontSwitcher loaded. Selected font: FE-SchriftXP-Regular.otf"), bootLog);
        assertTrue(bootLog.contains("FontSwitcher Client setup initialized."), bootLog);
        assertEquals(List.of(OPEN_FONT_MENU_KEY), MC.keyMappings);
        assertEquals(-1, OPEN_FONT_MENU_KEY.getKey());
        // One source, for client resources; the data pack scan adds none.
        assertEquals(1, MC.packSources.size());
        assertInstanceOf(FontSwitcherPackFinder.class, MC.packSources.get(0));
    }

    @Test
    void boundKeyOpensOneScreenOnTheNextTickOverGameplayOnly() {
        OPEN_FONT_MENU_KEY.setKey(KEY_O);
        MC.keyPress(KEY_O);
        // Two presses count two clicks, but no screen opens before the tick.
        MC.keyPress(KEY_O);
        assertNull(MC.screen);
        MC.tick();
        assertInstanceOf(FontSwitcherScreen.class, MC.screen);
        // Nothing is left to consume after the tick, so the second click cannot open a screen
        // again later.
        assertFalse(OPEN_FONT_MENU_KEY.consumeClick());
        MC.keyPress(Screen.KEY_ESCAPE);
        assertNull(MC.screen);

        // Pressed during gameplay, but another screen opened before the tick.
        MC.keyPress(KEY_O);
        Screen other = new Screen(Component.literal("Chat")) {};
        MC.setScreen(other);
        MC.tick();
        assertSame(other, MC.screen);
        MC.setScreen(null);
    }

    @Test
    void modsListOpensTheConfigScreenAndClosingReturnsThere() {
        // The mod list is built from the booted container, so its config button belongs to this
        // mod.
        ModListScreen modList = new ModListScreen(List.of(container));
        MC.setScreen(modList);
        TestClient.click("Config: fontswitcher", 0.5);
        assertInstanceOf(FontSwitcherScreen.class, MC.screen);
        MC.keyPress(Screen.KEY_ESCAPE);
        assertSame(modList, MC.screen);
        MC.setScreen(null);
    }
}
