// Stand-in for the game's pack contents (Minecraft 1.21.1).
package net.minecraft.server.packs;

import java.io.InputStream;
import java.util.Set;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;
import net.minecraft.server.packs.resources.IoSupplier;

public interface PackResources extends AutoCloseable {
    @Nullable
    IoSupplier<InputStream> getRootResource(String... segments);

    @Nullable
    IoSupplier<InputStream> getResource(PackType type, ResourceLocation location);

    /** Reports every resource of the namespace under the path. */
    void listResources(PackType type, String namespace, String path, ResourceOutput output);

    Set<String> getNamespaces(PackType type);

    /**
     * Unlike the game's interface, which declares IOException for this method, this stub's version
     * throws no checked exception.
     */
    @Nullable
    <T> T getMetadataSection(MetadataSectionSerializer<T> deserializer);

    @Override
    void close();

    interface ResourceOutput extends BiConsumer<ResourceLocation, IoSupplier<InputStream>> {}
}
