// Stand-in for the game's platform helper (Minecraft 1.21.1): opening a path logs it and hands it
// to the desktop's opener (xdg-open) where there is one.
package net.minecraft;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Path;

import org.slf4j.Logger;

public class Util {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final OS PLATFORM = new OS();

    public static OS getPlatform() {
        return PLATFORM;
    }

    public static class OS {
        public void openPath(Path path) {
            LOGGER.info("Opening {}", path);
            try {
                new ProcessBuilder("xdg-open", path.toString()).start();
            } catch (IOException e) {
                LOGGER.info("No desktop opener here: {}", e.getMessage());
            }
        }
    }
}
