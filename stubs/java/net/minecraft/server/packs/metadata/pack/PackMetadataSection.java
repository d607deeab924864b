// Stand-in for the game's "pack" metadata section (Minecraft 1.21.1).
package net.minecraft.server.packs.metadata.pack;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;

public record PackMetadataSection(Component description, int packFormat, Optional<?> supportedFormats) {
    /**
     * Carries no codec, unlike the game's.
     */
    public static final MetadataSectionSerializer<PackMetadataSection> TYPE = new MetadataSectionSerializer<>() {};
}
