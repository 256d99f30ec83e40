// Stand-in for Minecraft's NBT Tag: a value with a type id that copies deeply.
package net.minecraft.nbt;

public interface Tag {
    byte id();

    Tag m_6426_();
}
