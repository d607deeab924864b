// Stand-in for the game and NeoForge's loader starting the mod on a client: boots it on a game
// folder, opens the mod's config screen from the mods list, prints that screen as text and exits.
// Usage: standin.Launcher [--gameDir DIR] (default run), under the agent standin.MixinAgent.
package standin;

import fun.velrivio.fontswitcher.fontswitcher;
import fun.velrivio.fontswitcher.fontswitcherClient;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.packs.PackType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.ModListScreen;
import net.neoforged.neoforge.event.AddPackFindersEvent;

public class Launcher {
    /** The mod's @Mod classes, as the loader's scan of its jar finds them. */
    private static final List<Class<?>> MOD_CLASSES = List.of(fontswitcher.class, fontswitcherClient.class);

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of("run");
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) {
                gameDir = Path.of(args[i + 1]);
            }
        }
        ModContainer container = boot(gameDir);

        Minecraft minecraft = Minecraft.getInstance();
        ModListScreen modList = new ModListScreen(List.of(container));
        minecraft.setScreen(modList);
        modList.openConfig(container);
        GuiGraphics graphics = new GuiGraphics();
        minecraft.screen.render(graphics, 0, 0, 0.0f);
        System.out.println("Screen " + minecraft.screen.getClass().getSimpleName() + " (x y [font] text):");
        for (GuiGraphics.Text text : graphics.drawn()) {
            System.out.printf("%4d %4d [%s] %s%n", text.x(), text.y(), text.font().getFontSet().name(), text.text());
        }
        minecraft.screen.onClose();
    }

    /** Makes the mod on a client, as FML does, then loads the resources once. */
    public static ModContainer boot(Path gameDir) throws ReflectiveOperationException {
        FMLPaths.loadAbsolutePaths(gameDir);
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(fontswitcher.MODID);
        for (Class<?> modClass : MOD_CLASSES) {
            Mod mod = modClass.getAnnotation(Mod.class);
            if (mod.value().equals(container.getModId()) && Arrays.asList(mod.dist()).contains(Dist.CLIENT)) {
                modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
            }
        }
        Minecraft minecraft = Minecraft.getInstance();
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new RegisterKeyMappingsEvent(minecraft.keyMappings));
        modBus.post(new AddPackFindersEvent(PackType.CLIENT_RESOURCES, minecraft.packSources::add));
        // Data pack sources belong to a server; the client keeps none of them.
        modBus.post(new AddPackFindersEvent(PackType.SERVER_DATA, source -> {}));
        minecraft.reloadResourcePacks();
        return container;
    }
}
