// Stand-in for Minecraft's KeyMapping: a key binding, matched against a pressed key code.
package net.minecraft.client;

public class KeyMapping {
    private final int keyCode;

    /** The name is the binding's translation key, as in the game; the stand-in only needs the key. */
    public KeyMapping(String name, int keyCode) {
        this.keyCode = keyCode;
    }

    /**
     * The scan code is ignored here, unlike the game.
     */
    public boolean matches(int keyCode, int scanCode) {
        return keyCode == this.keyCode;
    }
}
