/*
 * Client-only entry point: it loads the config at construction, registers mod-bus listeners for
 * setup, key mappings and the font pack finder, and offers FontSwitcherScreen as the mod's config
 * screen. On the game event bus it polls a menu key after each client tick and opens that screen
 * when nothing else is shown.
 */
package fun.velrivio.fontswitcher;

import fun.velrivio.fontswitcher.config.FontConfig;
import fun.velrivio.fontswitcher.font.FontSwitcherPackFinder;
import fun.velrivio.fontswitcher.gui.FontSwitcherScreen;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = fontswitcher.MODID, dist = Dist.CLIENT)
public class fontswitcherClient {
    /**
     * A key code of -1 leaves the mapping unbound until the player assigns a key.
     */
    public static final KeyMapping OPEN_FONT_MENU_KEY = new KeyMapping(
            "key.fontswitcher.open_menu",
            -1, // Default unassigned
            "key.categories.misc"
    );

    public fontswitcherClient(IEventBus modEventBus, ModContainer container) {
        // Loading here, before the pack finder is registered, means the first resource load
        // already sees the saved settings.
        FontConfig.load();
        
        modEventBus.addListener(this::onClientSetup);
        modEventBus.addListener(this::onRegisterKeyMappings);
        modEventBus.addListener(FontSwitcherPackFinder::onAddPackFinders);

        // The factory passes the screen that opened it to FontSwitcherScreen.
        container.registerExtensionPoint(
            IConfigScreenFactory.class,
            (cont, screen) -> new FontSwitcherScreen(screen)
        );
        
        // Tick events are posted on the game bus, not the mod bus, so this listener is added
        // there.
        NeoForge.EVENT_BUS.addListener(this::onClientTick);
    }

    private void onClientSetup(FMLClientSetupEvent event) {
        fontswitcher.LOGGER.info("FontSwitcher Client setup initialized.");
    }

    private void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_FONT_MENU_KEY);
    }

    private void onClientTick(ClientTickEvent.Post event) {
        // The loop drains every queued press; presses made while another screen is open are
        // consumed and dropped.
        while (OPEN_FONT_MENU_KEY.consumeClick()) {
            Minecraft mc = Minecraft.getInstance();
            // Open menu only if no other screen is open
            if (mc.screen == null) {
                // Opened from a key press, the screen gets no parent screen.
                mc.setScreen(new FontSwitcherScreen(null));
            }
        }
    }
}
