package com.quasavex.hummingbirdsvc;

/**
 * Touchpad helpers of the hummingbird service.
 */
public class Utils {
    /**
     * Touch history of one touchpad, from the first touching poll to the release.
     */
    public static class SwipeDataHelper {
        public Position touchPosition;
        public Position touchDownPosition;
        public Position touchUpPosition;
        public Position swipeData;
        public long startTime;
        public long endTime;
        /** true from the first touching poll until reset */
        public boolean touchClock;
        public boolean isVertical;
        public boolean isHorizontal;
        /** rocker direction reached during the touch, and whether an edge was reached */
        public int swipeDirectionState;
        public boolean rockerState;
        /** seconds left until the rocker direction repeats while the touch is held */
        public float rtime;

        private final float repeatDelay;

        /**
         * @param repeatDelay seconds a held rocker touch waits before its first repeat
         */
        public SwipeDataHelper(int repeatDelay) {
            this.repeatDelay = repeatDelay;
            reset();
        }

        public void reset() {
            touchPosition = new Position(0, 0, 0);
            touchDownPosition = new Position(0, 0, 0);
            touchUpPosition = new Position(0, 0, 0);
            swipeData = new Position(0, 0, 0);
            startTime = 0;
            endTime = 0;
            touchClock = false;
            isVertical = false;
            isHorizontal = false;
            swipeDirectionState = 0;
            rockerState = false;
            rtime = repeatDelay;
        }
    }

    /**
     * A touchpad position. All zero means no finger on the pad.
     */
    public static class Position {
        public int x;
        public int y;
        public int z;

        public Position(int x, int y, int z) {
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
        public Position sub(Position other) {
            return new Position(x - other.x, y - other.y, z - other.z);
        }
    }
}
