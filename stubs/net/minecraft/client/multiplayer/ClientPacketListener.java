// Stand-in for Minecraft's client connection: links this client to the built-in server's player, with each side's work queue.
package net.minecraft.client.multiplayer;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.server.level.ServerPlayer;

public final class ClientPacketListener {
    public ServerPlayer player;
    public final Queue<Runnable> serverWork = new ArrayDeque<>();
    public final Queue<Runnable> clientWork = new ArrayDeque<>();

    public ClientPacketListener(ServerPlayer player) {
        this.player = player;
    }
}
