/*
 * Adds one built-in client resource pack, backed by FontSwitcherPackResources, whenever the game
 * gathers client pack sources. Both ways of opening the pack build a fresh resource instance from
 * the location info. The pack is created from the metadata those resources return and is handed to
 * the game only if creation succeeds.
 */
package fun.velrivio.fontswitcher.font;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.repository.RepositorySource;
import net.neoforged.neoforge.event.AddPackFindersEvent;

public class FontSwitcherPackFinder implements RepositorySource {
    /**
     * The id matches FontSwitcherPackResources.PACK_ID, and the source marks the pack as built in;
     * no known-pack info is attached.
     */
    private static final PackLocationInfo LOCATION_INFO = new PackLocationInfo(
            FontSwitcherPackResources.PACK_ID,
            Component.literal("Font Switcher Dynamic Pack"),
            PackSource.BUILT_IN,
            Optional.empty()
    );

    /**
     * The arguments mean the pack is required, placed at the top and fixed in place, so it stays
     * enabled and its font files override those from lower packs.
     */
    private static final PackSelectionConfig SELECTION_CONFIG = new PackSelectionConfig(
            true,
            Pack.Position.TOP,
            true
    );

    @Override
    public void loadPacks(Consumer<Pack> consumer) {
        Pack.ResourcesSupplier supplier = new Pack.ResourcesSupplier() {
            @Override
            public PackResources openPrimary(PackLocationInfo location) {
                return new FontSwitcherPackResources(location);
            }

            @Override
            public PackResources openFull(PackLocationInfo location, Pack.Metadata metadata) {
                return new FontSwitcherPackResources(location);
            }
        };

        // readMetaAndCreate opens the primary resources to read their pack metadata and returns
        // null when that fails, which is why the result is checked before use.
        Pack pack = Pack.readMetaAndCreate(
                LOCATION_INFO,
                supplier,
                PackType.CLIENT_RESOURCES,
                SELECTION_CONFIG
        );

        if (pack != null) {
            consumer.accept(pack);
        }
    }

    public static void onAddPackFinders(AddPackFindersEvent event) {
        // Server data pack scans are ignored because the pack only serves client fonts.
        if (event.getPackType() == PackType.CLIENT_RESOURCES) {
            event.addRepositorySource(new FontSwitcherPackFinder());
        }
    }
}
