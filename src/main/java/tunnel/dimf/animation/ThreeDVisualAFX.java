/*
 * Base of every visual drawn on a GL thread: the frame pacing fields and the hooks a renderer
 * calls. loopDelay is the frame budget in milliseconds, shared by all visuals.
 */
package tunnel.dimf.animation;

public abstract class ThreeDVisualAFX {
    public static int loopDelay;
    long loopStartTime, loopEndTime;
    int loopTime;
    public boolean inited;

    public abstract void drawVisual();

    public abstract void surfaceCreated();

    public abstract void surfaceChanged(int width, int height);

    public abstract void decreaseSpeed();

    public abstract void increaseSpeed();

    public abstract void initialize();
}
