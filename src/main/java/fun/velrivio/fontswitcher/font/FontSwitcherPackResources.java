/*
 * Serves a virtual client pack whose contents are computed from FontConfig at request time instead
 * of being stored on disk. It replaces the minecraft default and uniform font definitions with
 * generated JSON that puts the selected font between the vanilla space and default providers. It
 * also serves the selected font file under the fontswitcher namespace. getResource and
 * listResources follow the same rules, and both serve nothing while the feature is off or no font
 * is selected.
 */
package fun.velrivio.fontswitcher.font;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import fun.velrivio.fontswitcher.config.FontConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.AbstractPackResources;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;
import net.minecraft.server.packs.metadata.pack.PackMetadataSection;
import net.minecraft.server.packs.resources.IoSupplier;

public class FontSwitcherPackResources extends AbstractPackResources {
    public static final String PACK_ID = "fontswitcher_dynamic_pack";
    /**
     * Returned by getMetadataSection so the pack can be read; no range of supported formats is
     * given.
     */
    private static final PackMetadataSection METADATA = new PackMetadataSection(
            Component.literal("Font Switcher Dynamic Pack"),
            34,
            Optional.empty()
    );

    public FontSwitcherPackResources(PackLocationInfo info) {
        super(info);
    }

    @Nullable
    @Override
    public IoSupplier<InputStream> getRootResource(String... segments) {
        // The pack has no root files, so no icon or other root resource is offered.
        return null;
    }

    @Nullable
    @Override
    public IoSupplier<InputStream> getResource(PackType type, ResourceLocation location) {
        if (type != PackType.CLIENT_RESOURCES) return null;
        // The config is checked on every call rather than cached, so a changed setting applies to
        // the next lookup without rebuilding the pack.
        if (!FontConfig.enabled || FontConfig.selectedFont == null || FontConfig.selectedFont.isEmpty()) {
            return null;
        }

        String namespace = location.getNamespace();
        String path = location.getPath();

        if ("minecraft".equals(namespace) && ("font/default.json".equals(path) || "font/uniform.json".equals(path))) {
            // The JSON is built when the stream is opened, so it reflects the config at that
            // moment rather than at lookup time.
            return () -> new ByteArrayInputStream(generateFontJson().getBytes(StandardCharsets.UTF_8));
        }

        // Any matching path maps to the one selected file whatever name was asked for;
        // "font/active_font.otf" from the generated JSON matches, and so does "font/other.ttf".
        if ("fontswitcher".equals(namespace) && (path.contains("active_font") || path.endsWith(".ttf") || path.endsWith(".otf"))) {
            File fontFile = FontConfig.getFontsDir().resolve(FontConfig.selectedFont).toFile();
            // A stale name whose file was deleted falls through to null, so the font is simply not
            // found.
            if (fontFile.exists() && fontFile.isFile()) {
                return () -> new FileInputStream(fontFile);
            }
        }

        return null;
    }

    @Override
    public void listResources(PackType type, String namespace, String path, PackResources.ResourceOutput output) {
        if (type != PackType.CLIENT_RESOURCES) return;
        if (!FontConfig.enabled || FontConfig.selectedFont == null || FontConfig.selectedFont.isEmpty()) {
            return;
        }

        // Only an exact listing of the "font" folder is answered; deeper or other paths get
        // nothing.
        if ("minecraft".equals(namespace) && "font".equals(path)) {
            output.accept(ResourceLocation.fromNamespaceAndPath("minecraft", "font/default.json"), () -> new ByteArrayInputStream(generateFontJson().getBytes(StandardCharsets.UTF_8)));
            output.accept(ResourceLocation.fromNamespaceAndPath("minecraft", "font/uniform.json"), () -> new ByteArrayInputStream(generateFontJson().getBytes(StandardCharsets.UTF_8)));
        }

        if ("fontswitcher".equals(namespace) && "font".equals(path)) {
            File fontFile = FontConfig.getFontsDir().resolve(FontConfig.selectedFont).toFile();
            if (fontFile.exists() && fontFile.isFile()) {
                // The extension is picked the same way as in generateFontJson, so the listed name
                // matches the file the JSON points to: "My.OTF" gives otf and any other name gives
                // ttf.
                String ext = FontConfig.selectedFont.toLowerCase().endsWith(".otf") ? "otf" : "ttf";
                ResourceLocation fontLoc = ResourceLocation.fromNamespaceAndPath("fontswitcher", "font/active_font." + ext);
                output.accept(fontLoc, () -> new FileInputStream(fontFile));
            }
        }
    }

    @Override
    public Set<String> getNamespaces(PackType type) {
        // Unlike the lookups, only the enabled flag is checked here, not the selected font.
        if (type == PackType.CLIENT_RESOURCES && FontConfig.enabled) {
            Set<String> namespaces = new HashSet<>();
            namespaces.add("minecraft");
            namespaces.add("fontswitcher");
            return namespaces;
        }
        return Collections.emptySet();
    }

    @Nullable
    @Override
    public <T> T getMetadataSection(MetadataSectionSerializer<T> deserializer) {
        // The serializer is compared by identity with the shared TYPE instance; any other section
        // is reported as absent.
        if (deserializer == PackMetadataSection.TYPE) {
            // The unchecked cast holds because the TYPE serializer produces a PackMetadataSection.
            return (T) METADATA;
        }
        return null;
    }

    @Override
    public void close() {}

    private String generateFontJson() {
        // Example: a selected font "Mono.OTF" gives "fontswitcher:active_font.otf"; a null or
        // ".ttf" name gives the ttf path.
        String ext = (FontConfig.selectedFont != null && FontConfig.selectedFont.toLowerCase().endsWith(".otf")) ? "otf" : "ttf";
        String fontResourcePath = "fontswitcher:active_font." + ext;

        JsonObject root = new JsonObject();
        JsonArray providers = new JsonArray();

        // Space provider
        JsonObject spaceRef = new JsonObject();
        spaceRef.addProperty("type", "reference");
        spaceRef.addProperty("id", "minecraft:include/space");
        // Providers are tried in list order, so the space provider comes first and handles spacing
        // before the custom font.
        providers.add(spaceRef);

        // TrueType provider
        JsonObject ttfProvider = new JsonObject();
        ttfProvider.addProperty("type", "ttf");
        ttfProvider.addProperty("file", fontResourcePath);
        ttfProvider.addProperty("size", FontConfig.fontSize);
        // Size, oversample and shift come straight from the config, so a changed value appears in
        // the next generated JSON.
        ttfProvider.addProperty("oversample", FontConfig.oversample);
        JsonArray shift = new JsonArray();
        shift.add(FontConfig.shiftX);
        shift.add(FontConfig.shiftY);
        ttfProvider.add("shift", shift);
        providers.add(ttfProvider);

        // Default reference provider
        JsonObject defaultRef = new JsonObject();
        defaultRef.addProperty("type", "reference");
        defaultRef.addProperty("id", "minecraft:include/default");
        // The vanilla default set goes last as a fallback for characters the selected font lacks.
        providers.add(defaultRef);

        root.add("providers", providers);
        // toString gives compact JSON; both requested definitions get the same content.
        return root.toString();
    }
}
