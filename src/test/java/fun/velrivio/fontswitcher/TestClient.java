/*
 * Helpers shared by the tests: booting the client, setting up the fonts folder, capturing stderr,
 * and finding and clicking widgets by caption. Each boot passes a fresh temporary folder to
 * Launcher.boot, while MC is the one Minecraft instance every test class shares. fonts fills the
 * folder with copies of one system font under any names, so tests never need real font variety.
 */
package fun.velrivio.fontswitcher;

import fun.velrivio.fontswitcher.config.FontConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

import org.junit.jupiter.api.function.Executable;

import standin.Launcher;

/** Boots the stand-in client on a temporary game folder, and plays the player on it. */
final class TestClient {
    /**
     * The only font file the tests use; it has to be present on the machine, and it is copied
     * under whatever names a test needs.
     */
    static final Path DEJAVU = Path.of("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
    static final Minecraft MC = Minecraft.getInstance();

    static ModContainer boot() throws Exception {
        return Launcher.boot(Files.createTempDirectory("fontswitcher"));
    }

    /** Leaves the fonts folder holding DejaVuSans under each name, and nothing else. */
    static void fonts(String... names) throws IOException {
        // Every entry is deleted first, so the folder ends up holding only the names given; a
        // repeated name makes Files.copy fail because the target already exists.
        Path dir = FontConfig.getFontsDir();
        try (Stream<Path> files = Files.list(dir)) {
            for (Path file : files.toList()) {
                Files.delete(file);
            }
        }
        for (String name : names) {
            Files.copy(DEJAVU, dir.resolve(name));
        }
    }

    /**
     * System.err is restored in finally, so a throwing action leaves the stream as it was; its
     * exception then propagates and the captured text is not returned.
     */
    static String stderrOf(Executable action) throws Throwable {
        PrintStream old = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            action.execute();
        } finally {
            System.setErr(old);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    static AbstractWidget widget(Screen screen, String captionStart) {
        // Picks the first child whose caption starts with the prefix, in the screen's child order,
        // and throws if there is none.
        return screen.children().stream().filter(w -> w.getMessage().getString().startsWith(captionStart)).findFirst().orElseThrow();
    }

    /** Clicks the widget at that fraction of its width. */
    static AbstractWidget click(String captionStart, double across) {
        AbstractWidget widget = widget(MC.screen, captionStart);
        // The click lands one unit below the top edge, at the given share of the width: for
        // example, 0.5 on a widget 200 wide at x 100 clicks x 200.
        MC.mouseClick(widget.getX() + across * widget.getWidth(), widget.getY() + 1);
        return widget;
    }
}
