// Stand-in for the game's client (Minecraft 1.21.1): screens, key presses, ticks and resource
// reloads, with a GUI of 427×240 and no window.
package net.minecraft.client;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.font.FontManager;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.RepositorySource;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;
    private static final Minecraft INSTANCE = new Minecraft();

    /** The mappings registered through RegisterKeyMappingsEvent. */
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    /** The pack sources added for client resources through AddPackFindersEvent. */
    public final List<RepositorySource> packSources = new ArrayList<>();
    private final TextureManager textureManager = new TextureManager();
    private final FontManager fontManager = new FontManager(textureManager);
    public final Font font = new Font(fontManager::getFontSet, false);
    @Nullable
    public Screen screen;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    /** Shows the screen, or gameplay for null. */
    public void setScreen(@Nullable Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    /** Scans the pack sources again and reloads the fonts from the packs found. */
    public void reloadResourcePacks() {
        List<Pack> packs = new ArrayList<>();
        for (RepositorySource source : packSources) {
            source.loadPacks(packs::add);
        }
        // Packs placed at the top come last, above the others.
        packs.sort(Comparator.comparing(pack -> pack.selectionConfig().defaultPosition() == Pack.Position.TOP));
        List<PackResources> opened = packs.stream().map(Pack::open).toList();
        ResourceManager resourceManager = location -> {
            for (int i = opened.size() - 1; i >= 0; i--) {
                IoSupplier<InputStream> resource = opened.get(i).getResource(PackType.CLIENT_RESOURCES, location);
                if (resource != null) {
                    return resource.get();
                }
            }
            throw new FileNotFoundException(location.toString());
        };
        fontManager.reload(opened, resourceManager);
        opened.forEach(PackResources::close);
    }

    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** A key goes to the open screen; during gameplay it counts a click on each mapping bound to it. */
    public void keyPress(int key) {
        if (screen != null) {
            screen.keyPressed(key);
            return;
        }
        for (KeyMapping mapping : keyMappings) {
            if (mapping.getKey() == key) {
                mapping.click();
            }
        }
    }

    public void mouseClick(double x, double y) {
        if (screen != null) {
            screen.mouseClicked(x, y);
        }
    }
}
