// Stand-in for the game's key binding (Minecraft 1.21.1): a key code (-1 is unbound) and the
// clicks it has counted and not yet given out.
package net.minecraft.client;

public class KeyMapping {
    private int key;
    private int clickCount;

    public KeyMapping(String name, int defaultKey, String category) {
        this.key = defaultKey;
    }

    public int getKey() {
        return key;
    }

    /** Binds the mapping to a key, as the player does in the controls screen. */
    public void setKey(int key) {
        this.key = key;
    }

    public void click() {
        clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }
}
