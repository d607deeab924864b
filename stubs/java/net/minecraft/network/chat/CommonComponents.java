// Stand-in for the game's shared captions (Minecraft 1.21.1), in English.
package net.minecraft.network.chat;

public class CommonComponents {
    public static final Component GUI_DONE = Component.literal("Done");
}
