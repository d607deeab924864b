/*
 * Common mod entry point: it adds a setup listener to the mod event bus, and that listener loads
 * FontConfig and logs the selected font.
 */
package fun.velrivio.fontswitcher;

import com.mojang.logging.LogUtils;

import fun.velrivio.fontswitcher.config.FontConfig;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;

@Mod(fontswitcher.MODID)
public class fontswitcher {
    public static final String MODID = "fontswitcher";
    public static final Logger LOGGER = LogUtils.getLogger();

    public fontswitcher(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(this::commonSetup);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // On the client this reads the file again after the client entry's constructor has already
        // loaded it.
        FontConfig.load();
        LOGGER.info("FontSwitcher loaded. Selected font: {}", FontConfig.selectedFont);
    }
}
