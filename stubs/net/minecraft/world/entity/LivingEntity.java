// Stand-in for Minecraft's LivingEntity: a UUID, Forge's persistent data, alive or dead, spectator or not.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

public abstract class LivingEntity {
    private final UUID uuid;
    private final CompoundTag persistentData = new CompoundTag();
    public boolean dead;
    public boolean spectator;

    protected LivingEntity(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public boolean m_6084_() {
        return !dead;
    }

    public boolean m_5833_() {
        return spectator;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }
}
