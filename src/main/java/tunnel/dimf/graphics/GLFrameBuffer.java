/*
 * Saves the current GL frame as a PNG file in sFolder (set by the activity that shows the
 * visual). glReadPixels gives the rows bottom-up; they are flipped so the picture is upright.
 */
package tunnel.dimf.graphics;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GLFrameBuffer {
    private static final String TAG = "GLFrameBuffer";
    public static File sFolder;

    /**
     * Returns the saved file's path, or null when there is nothing to save or no folder.
     */
    public static String savePixels(int x, int y, int w, int h) {
        if (w <= 0 || h <= 0 || sFolder == null) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(x, y, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        byte[] rgba = new byte[w * h * 4];
        buffer.get(rgba);
        int[] pixels = new int[w * h];
        for (int row = 0; row < h; row++) {
            for (int column = 0; column < w; column++) {
                int i = (row * w + column) * 4;
                // The screen is opaque, so alpha is left out.
                pixels[(h - 1 - row) * w + column] = 0xff000000 | (rgba[i] & 0xff) << 16
                        | (rgba[i + 1] & 0xff) << 8 | (rgba[i + 2] & 0xff);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        sFolder.mkdirs();
        File file = new File(sFolder, "tunnel_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "Could not save " + file, e);
            return null;
        } finally {
            bitmap.recycle();
        }
        Log.i(TAG, "Saved " + file);
        return file.getPath();
    }
}
