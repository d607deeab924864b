/*
 * Holds the font settings as public static fields that the pack resources read on every lookup,
 * and stores them as pretty-printed JSON in config.json under a fontswitcher folder in the game's
 * config directory. The directory getters create their folders on demand. load writes the defaults
 * when no file exists; otherwise it copies each key that is present over the current value. It
 * then replaces the selected font when that font is not among the files in the fonts folder. save
 * always writes all six keys.
 */
package fun.velrivio.fontswitcher.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;

public class FontConfig {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * These fields are shared mutable state with no synchronization: load, save and the pack
     * resources all read or write them directly, and a missing JSON key leaves the field's current
     * value in place.
     */
    public static boolean enabled = true;
    public static String selectedFont = "FE-SchriftXP-Regular.otf";
    public static float fontSize = 11.0f;
    public static float shiftX = 0.0f;
    public static float shiftY = 0.0f;
    public static float oversample = 3.0f;

    public static Path getConfigDir() {
        Path path = FMLPaths.CONFIGDIR.get().resolve("fontswitcher");
        try {
            // A failure to create the folder is only logged and the path is still returned, so
            // callers must cope with a directory that may not exist.
            if (!Files.exists(path)) {
                Files.createDirectories(path);
            }
        } catch (Exception e) {
            LOGGER.error("Failed to create config directory", e);
        }
        return path;
    }

    public static Path getFontsDir() {
        Path path = getConfigDir().resolve("fonts");
        try {
            if (!Files.exists(path)) {
                Files.createDirectories(path);
            }
        } catch (Exception e) {
            LOGGER.error("Failed to create fonts directory", e);
        }
        return path;
    }

    public static Path getConfigFile() {
        // Only resolves the path; the file itself is created by save.
        return getConfigDir().resolve("config.json");
    }

    public static List<String> getAvailableFonts() {
        List<String> fonts = new ArrayList<>();
        File dir = getFontsDir().toFile();
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles((d, name) -> {
                // The extension test ignores case, so "Font.TTF" and "font.otf" both pass.
                String lower = name.toLowerCase();
                return lower.endsWith(".ttf") || lower.endsWith(".otf");
            });
            // listFiles returns null on an I/O error; the list then stays empty rather than
            // throwing.
            if (files != null) {
                for (File f : files) {
                    fonts.add(f.getName());
                }
            }
        }
        // Sorting ignores case, so load's fallback to fonts.get(0) picks the alphabetically first
        // file, for example "a.ttf" before "B.otf".
        Collections.sort(fonts, String.CASE_INSENSITIVE_ORDER);
        return fonts;
    }

    public static void load() {
        Path configPath = getConfigFile();
        if (!Files.exists(configPath)) {
            // On a first run the current defaults are written out and the font check below is
            // skipped.
            save();
            return;
        }

        try (FileReader reader = new FileReader(configPath.toFile())) {
            // Keys are applied in order, and an exception stops at the failing key: with a
            // non-numeric fontSize, enabled and selectedFont still come from the file while
            // fontSize and the later keys keep their values.
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            if (json.has("enabled")) enabled = json.get("enabled").getAsBoolean();
            if (json.has("selectedFont")) selectedFont = json.get("selectedFont").getAsString();
            if (json.has("fontSize")) fontSize = json.get("fontSize").getAsFloat();
            if (json.has("shiftX")) shiftX = json.get("shiftX").getAsFloat();
            if (json.has("shiftY")) shiftY = json.get("shiftY").getAsFloat();
            if (json.has("oversample")) oversample = json.get("oversample").getAsFloat();
        } catch (Exception e) {
            LOGGER.error("Failed to load FontSwitcher config", e);
        }

        // Verify selected font is available
        List<String> fonts = getAvailableFonts();
        // Runs only when the fonts folder holds a font, so with an empty folder any stored name is
        // kept. Example: a folder with "a.ttf" and "B.otf" and a stored "gone.ttf" gives the
        // default name if present, else "a.ttf".
        if (!fonts.isEmpty() && (selectedFont == null || selectedFont.isEmpty() || !fonts.contains(selectedFont))) {
            if (fonts.contains("FE-SchriftXP-Regular.otf")) {
                selectedFont = "FE-SchriftXP-Regular.otf";
            } else {
                selectedFont = fonts.get(0);
            }
        }
    }

    public static void save() {
        Path configPath = getConfigFile();
        JsonObject json = new JsonObject();
        json.addProperty("enabled", enabled);
        // A null font is written as "", which a later load treats as unset and replaces whenever
        // the folder has a font.
        json.addProperty("selectedFont", selectedFont != null ? selectedFont : "");
        json.addProperty("fontSize", fontSize);
        json.addProperty("shiftX", shiftX);
        json.addProperty("shiftY", shiftY);
        json.addProperty("oversample", oversample);

        try (FileWriter writer = new FileWriter(configPath.toFile())) {
            GSON.toJson(json, writer);
        } catch (Exception e) {
            LOGGER.error("Failed to save FontSwitcher config", e);
        }
    }
}
