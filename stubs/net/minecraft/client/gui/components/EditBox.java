// Stand-in for Minecraft's EditBox: a one-line text field that takes typed characters while focused.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component label) {
        super(x, y, width, height, label);
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
    }

    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    public void m_94144_(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    public String m_94155_() {
        return value;
    }

    public void m_94120_() {
    }

    @Override
    public boolean charTyped(char c) {
        // Always appends at the end; Minecraft's EditBox inserts at the cursor and drops
        // characters not allowed in chat.
        m_94144_(value + c);
        return true;
    }

    @Override
    public boolean keyPressed(int key) {
        if (key == 259 && !value.isEmpty()) {
            value = value.substring(0, value.length() - 1);
            return true;
        }
        return false;
    }

    @Override
    protected String describe() {
        return value.isEmpty() && hint != null ? "edit box hint \"" + hint.getString() + "\"" : "edit box \"" + value + "\"";
    }
}
