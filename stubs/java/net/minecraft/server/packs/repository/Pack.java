// Stand-in for the game's pack entry (Minecraft 1.21.1).
package net.minecraft.server.packs.repository;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.pack.PackMetadataSection;

public record Pack(PackLocationInfo location, ResourcesSupplier resources, Metadata metadata, PackSelectionConfig selectionConfig) {
    /** Reads the pack's metadata section through openPrimary; null when it has none. */
    @Nullable
    public static Pack readMetaAndCreate(PackLocationInfo location, ResourcesSupplier resources, PackType type, PackSelectionConfig selectionConfig) {
        PackMetadataSection section;
        try (PackResources primary = resources.openPrimary(location)) {
            section = primary.getMetadataSection(PackMetadataSection.TYPE);
        }
        // Unlike the game, this logs no warning and does not read compatibility, overlays or
        // feature flags.
        if (section == null) {
            return null;
        }
        return new Pack(location, resources, new Metadata(section.description(), section.packFormat()), selectionConfig);
    }

    public PackResources open() {
        return resources.openFull(location, metadata);
    }

    public enum Position {
        TOP,
        BOTTOM
    }

    public record Metadata(Component description, int packFormat) {}

    public interface ResourcesSupplier {
        PackResources openPrimary(PackLocationInfo location);

        PackResources openFull(PackLocationInfo location, Metadata metadata);
    }
}
