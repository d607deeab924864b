// Stand-in for the game's pack origins (Minecraft 1.21.1).
package net.minecraft.server.packs.repository;

public enum PackSource {
    BUILT_IN
}
