// Stand-in for Minecraft's KeyMapping: a key that queues presses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private final InputConstants.Key key;
    private int clicks;

    /**
     * Drops name, context and category; Minecraft's KeyMapping keeps them.
     */
    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int code, String category) {
        this.key = new InputConstants.Key(type, code);
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public void click() {
        clicks++;
    }

    public boolean m_90859_() {
        if (clicks == 0) {
            return false;
        }
        clicks--;
        return true;
    }

    public boolean m_90832_(int code, int scan) {
        return key.type() == InputConstants.Type.KEYSYM && key.value() == code;
    }
}
