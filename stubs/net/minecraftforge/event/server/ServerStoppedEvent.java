// Stand-in for Forge's ServerStoppedEvent.
package net.minecraftforge.event.server;

public final class ServerStoppedEvent {
}
