package com.quasavex.hummingbirdsvc;

/**
 * A touchpad position. All zero means no finger on the pad.
 */
public class Utils$Position {
    public int x;
    public int y;
    public int z;

    public Utils$Position(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public boolean isZeroValue() {
        return x == 0 && y == 0 && z == 0;
    }

    /**
     * @return this position less the given one, as a new position
     */
    public Utils$Position sub(Utils$Position other) {
        return new Utils$Position(x - other.x, y - other.y, z - other.z);
    }
}
