/*
 * Carries the wardrobe protocol between client and server over one Forge SimpleChannel. The client
 * sends Open, Action and Close messages through the static helpers. Each server handler moves to
 * the main thread, takes the sender and passes the message to WardrobeService. The server answers
 * with State messages sent to a single player, and the client hands them to WardrobeClient. Each
 * record's encode and decode must write and read the same fields in the same order, because the
 * buffer carries no field names.
 */
package nl.caltevel.cosmetics;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import nl.caltevel.cosmetics.client.WardrobeClient;

public final class WardrobeNetwork {
    /**
     * These are the values meant for Action.kind; decode itself accepts any int.
     */
    public static final int QUERY = 0;
    public static final int ADD = 1;
    public static final int EQUIP = 2;
    public static final int WITHDRAW = 3;
    public static final int UNEQUIP = 4;
    public static final UUID NONE = new UUID(0L, 0L);
    /**
     * Both sides report protocol version "1" and accept only "1", so a peer with a different
     * version string is refused.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation(CalteVelCosmetics.MOD_ID, "wardrobe"),
        () -> "1",
        version -> "1".equals(version),
        version -> "1".equals(version)
    );

    private WardrobeNetwork() {
    }

    /**
     * The discriminators 0 to 3 identify each message type on the wire, so both sides need the
     * same registrations. Each type is also limited to the one direction given.
     */
    public static void register() {
        CHANNEL.registerMessage(0, Open.class, Open::encode, Open::decode, Open::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(1, Action.class, Action::encode, Action::decode, Action::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(2, Close.class, Close::encode, Close::decode, Close::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(3, State.class, State::encode, State::decode, State::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    /**
     * Sends an Open message with a request UUID chosen by the caller. State has a request field of
     * the same type.
     */
    public static void open(UUID request, int size) {
        CHANNEL.sendToServer(new Open(request, size));
    }

    public static void act(Action action) {
        CHANNEL.sendToServer(action);
    }

    public static void close(UUID token) {
        CHANNEL.sendToServer(new Close(token));
    }

    /**
     * PacketDistributor.PLAYER targets only the given player's connection.
     */
    public static void send(ServerPlayer player, State state) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), state);
    }

    public record Open(UUID request, int size) {
        static void encode(Open msg, FriendlyByteBuf buf) {
            buf.m_130077_(msg.request);
            buf.m_130130_(msg.size);
        }

        static Open decode(FriendlyByteBuf buf) {
            return new Open(buf.m_130259_(), buf.m_130242_());
        }

        /**
         * enqueueWork moves the sender lookup and the service call onto the main server thread.
         * The packet is marked handled at once, before that work runs. A null sender is ignored.
         */
        static void handle(Open msg, Supplier<NetworkEvent.Context> supplier) {
            NetworkEvent.Context ctx = supplier.get();
            ctx.enqueueWork(() -> {
                ServerPlayer player = ctx.getSender();
                if (player != null) {
                    WardrobeService.open(player, msg.request, msg.size);
                }
            });
            ctx.setPacketHandled(true);
        }
    }

    public record Close(UUID session) {
        static void encode(Close msg, FriendlyByteBuf buf) {
            buf.m_130077_(msg.session);
        }

        static Close decode(FriendlyByteBuf buf) {
            return new Close(buf.m_130259_());
        }

        static void handle(Close msg, Supplier<NetworkEvent.Context> supplier) {
            NetworkEvent.Context ctx = supplier.get();
            ctx.enqueueWork(() -> {
                ServerPlayer player = ctx.getSender();
                if (player != null) {
                    WardrobeService.close(player, msg.session);
                }
            });
            ctx.setPacketHandled(true);
        }
    }

    public record Action(
        UUID session,
        long revision,
        int kind,
        UUID item,
        int slot,
        String search,
        int page,
        int size
    ) {
        static void encode(Action msg, FriendlyByteBuf buf) {
            buf.m_130077_(msg.session);
            buf.writeLong(msg.revision);
            buf.m_130130_(msg.kind);
            buf.m_130077_(msg.item);
            buf.m_130130_(msg.slot);
            // The 64 cap used here matches the one used when decode reads search.
            buf.m_130072_(msg.search, 64);
            buf.m_130130_(msg.page);
            buf.m_130130_(msg.size);
        }

        /**
         * Java evaluates constructor arguments left to right, so these reads follow the encode
         * order: session, revision, kind, item, slot, search, page, size.
         */
        static Action decode(FriendlyByteBuf buf) {
            return new Action(
                buf.m_130259_(),
                buf.readLong(),
                buf.m_130242_(),
                buf.m_130259_(),
                buf.m_130242_(),
                buf.m_130136_(64),
                buf.m_130242_(),
                buf.m_130242_()
            );
        }

        static void handle(Action msg, Supplier<NetworkEvent.Context> supplier) {
            NetworkEvent.Context ctx = supplier.get();
            ctx.enqueueWork(() -> {
                ServerPlayer player = ctx.getSender();
                if (player != null) {
                    WardrobeService.action(player, msg);
                }
            });
            ctx.setPacketHandled(true);
        }
    }

    public record State(
        UUID request,
        UUID session,
        long revision,
        int page,
        int pages,
        int total,
        int matches,
        List<WardrobeData.Entry> items,
        List<ItemStack> equipped,
        ItemStack held,
        String message
    ) {
        /**
         * Items are written with a count prefix but equipped stacks are not, and decode reads
         * exactly four of them. So equipped must hold four stacks, or every later field shifts.
         */
        static void encode(State msg, FriendlyByteBuf buf) {
            buf.m_130077_(msg.request);
            buf.m_130077_(msg.session);
            buf.writeLong(msg.revision);
            buf.m_130130_(msg.page);
            buf.m_130130_(msg.pages);
            buf.m_130130_(msg.total);
            buf.m_130130_(msg.matches);
            buf.m_130130_(msg.items.size());
            for (var entry : msg.items) {
                buf.m_130077_(entry.id());
                buf.m_130055_(entry.stack());
            }
            for (ItemStack stack : msg.equipped) {
                buf.m_130055_(stack);
            }
            buf.m_130055_(msg.held);
            buf.m_130072_(msg.message, 256);
        }

        static State decode(FriendlyByteBuf buf) {
            UUID request = buf.m_130259_();
            UUID session = buf.m_130259_();
            long revision = buf.readLong();
            int page = buf.m_130242_();
            int pages = buf.m_130242_();
            int total = buf.m_130242_();
            int matches = buf.m_130242_();
            int count = buf.m_130242_();
            // A page never holds more than 48 entries
            if (count < 0 || count > 48) {
                // A negative count from a malformed buffer is rejected as well; throwing stops
                // decoding of the whole message.
                throw new IllegalArgumentException("Invalid wardrobe page");
            }
            List<WardrobeData.Entry> items = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                items.add(new WardrobeData.Entry(buf.m_130259_(), buf.m_130267_()));
            }
            List<ItemStack> equipped = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                equipped.add(buf.m_130267_());
            }
            // List.copyOf makes both lists unmodifiable. held and message are read last, after the
            // four equipped stacks, in the same order encode writes them. message uses the same
            // 256 cap as encode.
            return new State(
                request,
                session,
                revision,
                page,
                pages,
                total,
                matches,
                List.copyOf(items),
                List.copyOf(equipped),
                buf.m_130267_(),
                buf.m_130136_(256)
            );
        }

        /**
         * DistExecutor runs the nested supplier only on the client, so a dedicated server never
         * evaluates the WardrobeClient reference.
         */
        static void handle(State msg, Supplier<NetworkEvent.Context> supplier) {
            NetworkEvent.Context ctx = supplier.get();
            ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> WardrobeClient.receive(msg)
            ));
            ctx.setPacketHandled(true);
        }
    }
}
