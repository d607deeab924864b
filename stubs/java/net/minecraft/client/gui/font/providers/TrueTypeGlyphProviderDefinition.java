// Stand-in for the game's TrueType provider definition (Minecraft 1.21.1). The game's own TrueType
// loader is not rebuilt here: load() only says so.
package net.minecraft.client.gui.font.providers;

import com.mojang.blaze3d.font.GlyphProvider;

import java.io.IOException;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public record TrueTypeGlyphProviderDefinition(ResourceLocation location, float size, float oversample, Shift shift, String skip) {
    public GlyphProvider load(ResourceManager resourceManager) throws IOException {
        throw new IOException("the game's own TrueType loader is not part of the stand-in client (" + location + ")");
    }

    public record Shift(float x, float y) {}
}
