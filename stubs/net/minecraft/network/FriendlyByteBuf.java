// Stand-in for Minecraft's FriendlyByteBuf: UUIDs, VarInts, strings and items over a Netty buffer.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import io.netty.buffer.ByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class FriendlyByteBuf {
    private final ByteBuf buf;

    public FriendlyByteBuf(ByteBuf buf) {
        this.buf = buf;
    }

    public void writeLong(long value) {
        buf.writeLong(value);
    }

    public long readLong() {
        return buf.readLong();
    }

    public void m_130077_(UUID id) {
        buf.writeLong(id.getMostSignificantBits());
        buf.writeLong(id.getLeastSignificantBits());
    }

    public UUID m_130259_() {
        return new UUID(buf.readLong(), buf.readLong());
    }

    public void m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalArgumentException("VarInt too big");
    }

    public void m_130072_(String text, int max) {
        if (text.length() > max) {
            throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + max + ")");
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        buf.writeBytes(bytes);
    }

    public String m_130136_(int max) {
        int length = m_130242_();
        if (length < 0 || length > max * 3) {
            throw new IllegalArgumentException("The received encoded string buffer length is invalid: " + length);
        }
        String text = buf.readCharSequence(length, StandardCharsets.UTF_8).toString();
        if (text.length() > max) {
            throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + text.length() + " > " + max + ")");
        }
        return text;
    }

    /**
     * Writes the registry name as a string and the count as a VarInt, with no NBT, while Minecraft
     * writes a numeric registry id, a one-byte count and the stack's tag.
     */
    public void m_130055_(ItemStack stack) {
        buf.writeBoolean(!stack.m_41619_());
        if (!stack.m_41619_()) {
            m_130072_(ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString(), 32767);
            m_130130_(stack.m_41613_());
        }
    }

    public ItemStack m_130267_() {
        if (!buf.readBoolean()) {
            return ItemStack.f_41583_;
        }
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(m_130136_(32767)));
        int count = m_130242_();
        return item == null ? ItemStack.f_41583_ : new ItemStack(item, count);
    }
}
