package com.quasavex.hummingbirdsvc;

/**
 * Touch history of one touchpad, from the first touching poll to the release.
 */
public class Utils$SwipeDataHelper {
    public Utils$Position touchPosition;
    public Utils$Position touchDownPosition;
    public Utils$Position touchUpPosition;
    public Utils$Position swipeData;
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
    public Utils$SwipeDataHelper(int repeatDelay) {
        this.repeatDelay = repeatDelay;
        reset();
    }

    public void reset() {
        touchPosition = new Utils$Position(0, 0, 0);
        touchDownPosition = new Utils$Position(0, 0, 0);
        touchUpPosition = new Utils$Position(0, 0, 0);
        swipeData = new Utils$Position(0, 0, 0);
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
