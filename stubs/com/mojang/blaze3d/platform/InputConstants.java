// Stand-in for Mojang's InputConstants: key types and keys.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {
    }

    public enum Type {
        KEYSYM
    }

    public record Key(Type type, int value) {
    }
}
