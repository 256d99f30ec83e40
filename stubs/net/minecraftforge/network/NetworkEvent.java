// Stand-in for Forge's NetworkEvent: the Context a message handler gets.
package net.minecraftforge.network;

import java.util.Queue;

import net.minecraft.server.level.ServerPlayer;

public final class NetworkEvent {
    private NetworkEvent() {
    }

    public static final class Context {
        private final ServerPlayer sender;
        private final Queue<Runnable> work;

        public Context(ServerPlayer sender, Queue<Runnable> work) {
            this.sender = sender;
            this.work = work;
        }

        public void enqueueWork(Runnable task) {
            work.add(task);
        }

        public ServerPlayer getSender() {
            return sender;
        }

        /**
         * Ignored here, while Forge records whether the packet was handled.
         */
        public void setPacketHandled(boolean handled) {
        }
    }
}
