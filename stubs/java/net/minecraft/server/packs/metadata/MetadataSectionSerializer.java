// Stand-in for the game's pack metadata section type (Minecraft 1.21.1): a section is asked for by
// its serializer.
package net.minecraft.server.packs.metadata;

public interface MetadataSectionSerializer<T> {}
