// Stand-in for the game's resource manager (Minecraft 1.21.1).
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceManager {
    /** Opens the resource from the top-most pack that has it; FileNotFoundException when none does. */
    InputStream open(ResourceLocation location) throws IOException;
}
