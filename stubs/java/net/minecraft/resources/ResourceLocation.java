// Stand-in for the game's namespaced id (Minecraft 1.21.1).
package net.minecraft.resources;

import java.util.function.UnaryOperator;

public record ResourceLocation(String namespace, String path) {
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    /** "namespace:path", or a bare path in the minecraft namespace. */
    public static ResourceLocation parse(String id) {
        // Characters are not checked, unlike the game, which throws on an invalid id.
        int colon = id.indexOf(':');
        return colon < 0 ? new ResourceLocation("minecraft", id) : new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    public ResourceLocation withPath(UnaryOperator<String> pathOperator) {
        return new ResourceLocation(namespace, pathOperator.apply(path));
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
