package nl.caltevel.cosmetics;

import java.util.UUID;

/** Session token with a revision that advances on every accepted request. */
public final class WardrobeSession {
    private final UUID token = UUID.randomUUID();
    private long revision;

    public UUID token() {
        return token;
    }

    public long revision() {
        return revision;
    }

    /**
     * A refused request leaves the revision unchanged. Each accepted one advances it, so a
     * replayed request with the same revision fails.
     */
    public boolean accept(UUID supplied, long expectedRevision) {
        if (!token.equals(supplied) || expectedRevision != revision) {
            return false;
        }
        revision++;
        return true;
    }
}
