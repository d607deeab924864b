// Stand-in for the game's font loading (Minecraft 1.21.1): every font/*.json in the packs becomes a
// font set; of the provider types, only "reference" and "ttf" are read.
package net.minecraft.client.gui.font;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.font.GlyphProvider;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.client.gui.font.providers.TrueTypeGlyphProviderDefinition;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;

public class FontManager {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final TextureManager textureManager;
    private final Map<ResourceLocation, FontSet> fontSets = new HashMap<>();
    private final List<GlyphProvider> providers = new ArrayList<>();
    private final FontSet missing;

    public FontManager(TextureManager textureManager) {
        this.textureManager = textureManager;
        // The game's missing set holds a missing-glyph provider, but this one has none, so its
        // glyph lookups give null.
        this.missing = new FontSet(textureManager, ResourceLocation.fromNamespaceAndPath("minecraft", "missing"));
    }

    /** The font with that id, or an empty one when no pack has it. */
    public FontSet getFontSet(ResourceLocation id) {
        return fontSets.getOrDefault(id, missing);
    }

    public void reload(List<PackResources> packs, ResourceManager resourceManager) {
        fontSets.values().forEach(FontSet::close);
        fontSets.clear();
        providers.forEach(GlyphProvider::close);
        providers.clear();

        Set<ResourceLocation> ids = new TreeSet<>(Comparator.comparing(ResourceLocation::toString));
        for (PackResources pack : packs) {
            for (String namespace : pack.getNamespaces(PackType.CLIENT_RESOURCES)) {
                pack.listResources(PackType.CLIENT_RESOURCES, namespace, "font", (location, resource) -> {
                    String path = location.getPath();
                    if (path.endsWith(".json")) {
                        ids.add(location.withPath(p -> p.substring("font/".length(), p.length() - ".json".length())));
                    }
                });
            }
        }

        Map<ResourceLocation, List<GlyphProvider>> loaded = new HashMap<>();
        for (ResourceLocation id : ids) {
            List<GlyphProvider> fontProviders = load(id, resourceManager, loaded);
            FontSet set = new FontSet(textureManager, id);
            // Every provider gets ALWAYS_PASS and no options, so any filter in the JSON is
            // ignored, unlike the game, which applies it against the player's font options.
            set.reload(fontProviders.stream().map(p -> new GlyphProvider.Conditional(p, FontOption.Filter.ALWAYS_PASS)).toList(), Set.of());
            fontSets.put(id, set);
            LOGGER.info("Font {}: {}", id, fontProviders.stream()
                    .map(p -> p.getClass().getSimpleName() + " (" + p.getSupportedGlyphs().size() + " glyphs)").toList());
        }
    }

    private List<GlyphProvider> load(ResourceLocation id, ResourceManager resourceManager, Map<ResourceLocation, List<GlyphProvider>> loaded) {
        List<GlyphProvider> list = loaded.get(id);
        if (list != null) {
            return list;
        }
        list = new ArrayList<>();
        loaded.put(id, list);
        JsonObject json;
        // Only the top-most pack's copy of the JSON is read, while the game stacks the providers
        // from every pack's copy.
        try (Reader reader = new InputStreamReader(resourceManager.open(id.withPath(p -> "font/" + p + ".json")), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Skipping font {}: {}", id, e.toString());
            return list;
        }
        for (JsonElement element : json.getAsJsonArray("providers")) {
            JsonObject provider = element.getAsJsonObject();
            String type = provider.get("type").getAsString();
            if (type.equals("reference")) {
                list.addAll(load(ResourceLocation.parse(provider.get("id").getAsString()), resourceManager, loaded));
            } else if (type.equals("ttf")) {
                JsonArray shift = provider.has("shift") ? provider.getAsJsonArray("shift") : null;
                TrueTypeGlyphProviderDefinition definition = new TrueTypeGlyphProviderDefinition(
                        ResourceLocation.parse(provider.get("file").getAsString()),
                        provider.has("size") ? provider.get("size").getAsFloat() : 11.0f,
                        provider.has("oversample") ? provider.get("oversample").getAsFloat() : 1.0f,
                        new TrueTypeGlyphProviderDefinition.Shift(shift == null ? 0 : shift.get(0).getAsFloat(), shift == null ? 0 : shift.get(1).getAsFloat()),
                        provider.has("skip") ? provider.get("skip").getAsString() : "");
                try {
                    GlyphProvider glyphs = definition.load(resourceManager);
                    providers.add(glyphs);
                    list.add(glyphs);
                } catch (IOException e) {
                    LOGGER.warn("Could not load font {}: {}", definition.location(), e.getMessage());
                }
            }
        }
        return list;
    }
}
