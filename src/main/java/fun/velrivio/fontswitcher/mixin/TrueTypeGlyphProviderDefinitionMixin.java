/*
 * Replaces vanilla TrueType font loading with a FreeType-backed glyph provider by intercepting the
 * definition's load call before its body runs. It reads the font bytes first under a
 * "font/"-prefixed path, then under the location as given. It builds the provider from the
 * definition's size, oversample and shift, then drops the skipped characters; if both reads fail,
 * the vanilla loader proceeds.
 */
package fun.velrivio.fontswitcher.mixin;

import com.mojang.blaze3d.font.GlyphProvider;

import fun.velrivio.fontswitcher.font.FreeTypeGlyphProvider;
import fun.velrivio.fontswitcher.fontswitcher;

import java.io.InputStream;

import net.minecraft.client.gui.font.providers.TrueTypeGlyphProviderDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(TrueTypeGlyphProviderDefinition.class)
public abstract class TrueTypeGlyphProviderDefinitionMixin {

    @Inject(method = "load", at = @At("HEAD"), cancellable = true)
    private void onLoad(ResourceManager resourceManager, CallbackInfoReturnable<GlyphProvider> cir) {
        // The cast through Object is needed because the mixin class is not a compile-time subtype
        // of the target.
        TrueTypeGlyphProviderDefinition self = (TrueTypeGlyphProviderDefinition) (Object) this;

        float shiftX = self.shift().x();
        float shiftY = self.shift().y();

        ResourceLocation loc = self.location();
        // A path without the prefix gains it, so "minecraft:default.ttf" opens
        // "minecraft:font/default.ttf"; an already-prefixed path is unchanged.
        ResourceLocation fontLocation = loc.getPath().startsWith("font/") ? loc : loc.withPath(p -> "font/" + p);

        try (InputStream inputStream = resourceManager.open(fontLocation)) {
            byte[] bytes = inputStream.readAllBytes();
            FreeTypeGlyphProvider provider = new FreeTypeGlyphProvider(bytes, self.size(), self.oversample(), shiftX, shiftY);
            // Each code point of the skip string is removed from the provider's supported glyphs,
            // so this provider does not claim those characters.
            self.skip().codePoints().forEach(provider.getSupportedGlyphs()::remove);
            // Setting the return value cancels the vanilla load body.
            cir.setReturnValue(provider);
            fontswitcher.LOGGER.info("Successfully loaded FreeType font for: {} ({} bytes)", fontLocation, bytes.length);
        } catch (Exception e) {
            // Retry with the location as given; if that fails too, the vanilla loader runs
            try (InputStream inputStream = resourceManager.open(loc)) {
                byte[] bytes = inputStream.readAllBytes();
                FreeTypeGlyphProvider provider = new FreeTypeGlyphProvider(bytes, self.size(), self.oversample(), shiftX, shiftY);
                self.skip().codePoints().forEach(provider.getSupportedGlyphs()::remove);
                cir.setReturnValue(provider);
                fontswitcher.LOGGER.info("Successfully loaded FreeType font for raw: {} ({} bytes)", loc, bytes.length);
            } catch (Exception ex) {
                // Only the retry's error is logged; the first attempt's exception is discarded.
                fontswitcher.LOGGER.warn("Could not load FreeType font for {}: {}. Falling back to default vanilla loader.", loc, ex.getMessage());
            }
        }
    }
}
