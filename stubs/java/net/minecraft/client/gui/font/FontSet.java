// Stand-in for the game's font set (Minecraft 1.21.1): the providers of one font, asked in order;
// each glyph is baked once. There is no glyph atlas: a glyph is uploaded at the origin.
package net.minecraft.client.gui.font;

import com.mojang.blaze3d.font.GlyphInfo;
import com.mojang.blaze3d.font.GlyphProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.gui.font.glyphs.BakedGlyph;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

public class FontSet implements AutoCloseable {
    private final ResourceLocation name;
    private final List<GlyphProvider> providers = new ArrayList<>();
    private final Map<Integer, Optional<BakedGlyph>> baked = new HashMap<>();

    public FontSet(TextureManager textureManager, ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation name() {
        return name;
    }

    public List<GlyphProvider> providers() {
        return providers;
    }

    /** Replaces the providers with those whose filter passes under the given options. */
    public void reload(List<GlyphProvider.Conditional> list, Set<FontOption> options) {
        close();
        for (GlyphProvider.Conditional conditional : list) {
            if (conditional.filter().apply(options)) {
                providers.add(conditional.provider());
            }
        }
    }

    @Nullable
    public GlyphInfo getGlyphInfo(int character) {
        for (GlyphProvider provider : providers) {
            GlyphInfo info = provider.getGlyph(character);
            if (info != null) {
                return info;
            }
        }
        return null;
    }

    /** The glyph as baked, baking it on first use; null when no provider has it. */
    @Nullable
    public BakedGlyph getGlyph(int character) {
        return baked.computeIfAbsent(character, c -> {
            GlyphInfo info = getGlyphInfo(c);
            return Optional.ofNullable(info == null ? null : info.bake(sheet -> {
                sheet.upload(0, 0);
                return new BakedGlyph(sheet.getPixelWidth(), sheet.getPixelHeight());
            }));
        }).orElse(null);
    }

    /** Forgets what this set baked; the providers belong to whoever made them. */
    @Override
    public void close() {
        providers.clear();
        baked.clear();
    }
}
