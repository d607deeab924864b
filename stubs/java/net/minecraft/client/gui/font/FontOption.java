// Stand-in for the game's font options (Minecraft 1.21.1).
package net.minecraft.client.gui.font;

import java.util.Map;
import java.util.Set;

public enum FontOption {
    UNIFORM,
    JAPANESE_VARIANTS;

    /** Which options must be on (true) or off (false) for a provider to be used. */
    public record Filter(Map<FontOption, Boolean> values) {
        public static final Filter ALWAYS_PASS = new Filter(Map.of());

        public boolean apply(Set<FontOption> options) {
            return values.entrySet().stream().allMatch(e -> options.contains(e.getKey()) == e.getValue());
        }
    }
}
