// Stand-in for Forge's TickEvent with its ClientTickEvent.
package net.minecraftforge.event;

/**
 * Unlike Forge's, records only the phase, not a tick type or side.
 */
public abstract class TickEvent {
    public final Phase phase;

    protected TickEvent(Phase phase) {
        this.phase = phase;
    }

    public enum Phase {
        START, END
    }

    public static final class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) {
            super(phase);
        }
    }
}
