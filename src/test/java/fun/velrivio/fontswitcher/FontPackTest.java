/*
 * Tests the single pack that the registered pack source offers, and what its opened resources
 * serve for each FontConfig state. select puts one font in the folder, turns the mod on and opens
 * a fresh pack. read and listed then query that pack by location and by namespace. The resources
 * read FontConfig at each call, so a test can change fields after opening and see the result
 * through the same object.
 */
package fun.velrivio.fontswitcher;

import static fun.velrivio.fontswitcher.TestClient.fonts;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;

import fun.velrivio.fontswitcher.config.FontConfig;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;
import net.minecraft.server.packs.repository.Pack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FontPackTest {
    private static final ResourceLocation DEFAULT_JSON = ResourceLocation.fromNamespaceAndPath("minecraft", "font/default.json");

    @BeforeAll
    static void boot() throws Exception {
        TestClient.boot();
    }

    /**
     * Collects the packs from every registered source and expects exactly one, so a second source
     * or an empty scan fails here.
     */
    private static Pack scan() {
        List<Pack> packs = new ArrayList<>();
        TestClient.MC.packSources.forEach(source -> source.loadPacks(packs::add));
        assertEquals(1, packs.size());
        return packs.get(0);
    }

    /**
     * Copies the font into the folder before selecting it, so the file the pack serves exists.
     */
    private static PackResources select(String font) throws Exception {
        fonts(font);
        FontConfig.enabled = true;
        FontConfig.selectedFont = font;
        return scan().open();
    }

    /**
     * Keeps locations in the order the pack reports them, which the list comparisons below rely
     * on.
     */
    private static List<String> listed(PackResources resources, PackType type, String namespace) {
        List<String> found = new ArrayList<>();
        resources.listResources(type, namespace, "font", (location, resource) -> found.add(location.toString()));
        return found;
    }

    /**
     * Expects the resource to exist, since get() is called on the supplier directly;
     * try-with-resources closes the stream.
     */
    private static String read(PackResources resources, ResourceLocation location) throws Exception {
        try (InputStream in = resources.getResource(PackType.CLIENT_RESOURCES, location).get()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void packSitsOnTopAndServesTheFontDefinitionsAndTheSelectedFile() throws Exception {
        // Set before the pack is opened, so these numbers must appear in the ttf provider entry:
        // size 9.5, oversample 2.0, shift [0.5, -1.0].
        FontConfig.fontSize = 9.5f;
        FontConfig.oversample = 2.0f;
        FontConfig.shiftX = 0.5f;
        FontConfig.shiftY = -1.0f;
        PackResources resources = select("Main.ttf");
        // A second scan gives an unopened pack whose id, required flag, top position and format 34
        // are checked.
        Pack pack = scan();
        assertEquals("fontswitcher_dynamic_pack", pack.location().id());
        assertTrue(pack.selectionConfig().required());
        assertEquals(Pack.Position.TOP, pack.selectionConfig().defaultPosition());
        assertEquals(34, pack.metadata().packFormat());

        // Both sides are parsed, so spacing and key order are ignored while the provider order
        // (space, ttf, default) is still checked.
        assertEquals(JsonParser.parseString("{\"providers\": [{\"type\": \"reference\", \"id\": \"minecraft:include/space\"},"
                + "{\"type\": \"ttf\", \"file\": \"fontswitcher:active_font.ttf\", \"size\": 9.5, \"oversample\": 2.0, \"shift\": [0.5, -1.0]},"
                + "{\"type\": \"reference\", \"id\": \"minecraft:include/default\"}]}"), JsonParser.parseString(read(resources, DEFAULT_JSON)));
        assertEquals(read(resources, DEFAULT_JSON), read(resources, ResourceLocation.fromNamespaceAndPath("minecraft", "font/uniform.json")));
        assertEquals(Set.of("minecraft", "fontswitcher"), resources.getNamespaces(PackType.CLIENT_RESOURCES));
        assertEquals(List.of("minecraft:font/default.json", "minecraft:font/uniform.json"), listed(resources, PackType.CLIENT_RESOURCES, "minecraft"));
        assertEquals(List.of("fontswitcher:font/active_font.ttf"), listed(resources, PackType.CLIENT_RESOURCES, "fontswitcher"));
        // The served file matches the DejaVu copy that fonts() placed under the selected name,
        // byte for byte.
        try (InputStream in = resources.getResource(PackType.CLIENT_RESOURCES, ResourceLocation.fromNamespaceAndPath("fontswitcher", "font/active_font.ttf")).get()) {
            assertArrayEquals(Files.readAllBytes(TestClient.DEJAVU), in.readAllBytes());
        }
    }

    @Test
    void otfFileIsNamedOtfInTheListingAndTheDefinition() throws Exception {
        // The extension follows the selected file in lower case: Main.OTF is served as
        // active_font.otf.
        PackResources resources = select("Main.OTF");
        assertEquals(List.of("fontswitcher:font/active_font.otf"), listed(resources, PackType.CLIENT_RESOURCES, "fontswitcher"));
        assertTrue(read(resources, DEFAULT_JSON).contains("\"fontswitcher:active_font.otf\""));
    }

    @Test
    void nothingIsServedWhileOffWithNoFontOrForDataPacks() throws Exception {
        // Data pack requests get nothing, even with a font selected.
        PackResources resources = select("Main.ttf");
        assertNull(resources.getResource(PackType.SERVER_DATA, DEFAULT_JSON));
        assertEquals(List.of(), listed(resources, PackType.SERVER_DATA, "minecraft"));
        assertEquals(Set.of(), resources.getNamespaces(PackType.SERVER_DATA));

        // Changed after opening: with an empty selection the same resources stop serving the
        // definition.
        FontConfig.selectedFont = "";
        assertNull(resources.getResource(PackType.CLIENT_RESOURCES, DEFAULT_JSON));
        assertEquals(List.of(), listed(resources, PackType.CLIENT_RESOURCES, "minecraft"));

        FontConfig.selectedFont = "Main.ttf";
        // While the mod is off, even the namespace set comes back empty.
        FontConfig.enabled = false;
        assertNull(resources.getResource(PackType.CLIENT_RESOURCES, DEFAULT_JSON));
        assertEquals(List.of(), listed(resources, PackType.CLIENT_RESOURCES, "fontswitcher"));
        assertEquals(Set.of(), resources.getNamespaces(PackType.CLIENT_RESOURCES));
    }

    @Test
    void metadataIsGivenOnlyForThePackSection() throws Exception {
        // An anonymous serializer stands for any section other than the pack section, and gets
        // null.
        assertNull(select("Main.ttf").getMetadataSection(new MetadataSectionSerializer<Object>() {}));
    }
}
