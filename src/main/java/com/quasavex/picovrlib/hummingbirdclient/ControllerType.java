package com.quasavex.picovrlib.hummingbirdclient;

/**
 * Controller types reported to the game, where 0 means none. The hummingbird service's types pass
 * through unchanged except its 2, which is reported as G2.
 */
public enum ControllerType {
    CV(2),
    CV2(3),
    CV3(4),
    G2(5);

    private final int value;

    ControllerType(int value) {
        this.value = value;
    }

    public int getvalue() {
        return value;
    }
}
