// Stand-in for Minecraft's AbstractContainerMenu: this host keeps one inventory for both sides, so nothing to send.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
    public void m_38946_() {
    }
}
