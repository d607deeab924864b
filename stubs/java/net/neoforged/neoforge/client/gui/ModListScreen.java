// Stand-in for NeoForge's mods list: a "Config" button per mod, which opens the config
// screen the mod registered, with this list as its parent.
package net.neoforged.neoforge.client.gui;

import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;

public class ModListScreen extends Screen {
    private final List<ModContainer> mods;

    public ModListScreen(List<ModContainer> mods) {
        super(Component.literal("Mods"));
        this.mods = mods;
    }

    @Override
    protected void init() {
        for (int i = 0; i < mods.size(); i++) {
            ModContainer mod = mods.get(i);
            addRenderableWidget(Button.builder(Component.literal("Config: " + mod.getModId()), b -> openConfig(mod))
                    .bounds(10, 20 + 24 * i, 200, 20).build());
        }
    }

    public void openConfig(ModContainer mod) {
        mod.getCustomExtension(IConfigScreenFactory.class)
                .ifPresent(factory -> minecraft.setScreen(factory.createScreen(mod, this)));
    }
}
