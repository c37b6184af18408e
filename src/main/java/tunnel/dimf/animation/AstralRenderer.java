/*
 * Connects a GLSurfaceView's render thread to one GL2VisualAFX. It forwards surface creation and
 * size changes to the current visual and draws it each frame unless paused. After each frame it
 * can also save the frame's pixels once. The last surface size is kept here, so a capture
 * requested through the static mCanCaptureScreen flag covers the whole viewport; the flag clears
 * after one capture.
 */
package tunnel.dimf.animation;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import tunnel.dimf.graphics.GLFrameBuffer;

/**
 * This class implements our custom renderer.
 */


public class AstralRenderer implements GLSurfaceView.Renderer {

    /**
     * Set only in onSurfaceChanged, so a capture requested before the first size change passes 0
     * by 0 to savePixels.
     */
    private int mWidth;
    private int mHeight;

    private GL2VisualAFX currentVisual;

    public AstralRenderer() {
    }

    /**
     * Static, so a capture request raised anywhere is taken by whichever renderer draws the next
     * frame.
     */
    public static boolean mCanCaptureScreen;
    /**
     * Pausing only skips drawVisual; the flush and any pending capture still run every frame.
     */
    public boolean mPaused = false;

    public AstralRenderer(GL2VisualAFX currentVisualArg) {
        currentVisual = currentVisualArg;
    }

    public void onDrawFrame(GL10 glUnused) {
        if (currentVisual != null && !mPaused) {
            currentVisual.drawVisual();
        }

        // Runs even when there is no visual or the renderer is paused.
        GLES20.glFlush();

        if (mCanCaptureScreen) {
            GLFrameBuffer.savePixels(0, 0, mWidth, mHeight);
            mCanCaptureScreen = false;
        }
    }

    public void onSurfaceChanged(GL10 glUnused, int width, int height) {
        if (currentVisual != null) {
            currentVisual.surfaceChanged(width, height);
        }
        mHeight = height;
        mWidth = width;

    }

    public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
        if (currentVisual != null) {
            currentVisual.surfaceCreated();
        }

    }

    /**
     * Swapping visuals here does not call surfaceCreated or surfaceChanged on the new one.
     */
    public void setCurrentVisual(GL2VisualAFX newCurrentVisual) {
        currentVisual = newCurrentVisual;
    }
}
