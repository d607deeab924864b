// Stand-in for the game's pack contents base (Minecraft 1.21.1).
package net.minecraft.server.packs;

public abstract class AbstractPackResources implements PackResources {
    protected AbstractPackResources(PackLocationInfo location) {}
}
