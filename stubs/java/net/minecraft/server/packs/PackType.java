// Stand-in for the game's pack types (Minecraft 1.21.1).
package net.minecraft.server.packs;

public enum PackType {
    CLIENT_RESOURCES,
    SERVER_DATA
}
