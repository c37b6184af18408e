/*
 * The live wallpaper: each engine draws the morphing tunnel through an AstralRenderer and a
 * MorphingTunnelVisualizer on a GLSurfaceView that renders into the engine's own surface. It reads
 * the tunnel settings each time it becomes visible and pauses its GL thread while it is not.
 */
package tunnel.dimf.contexts;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import tunnel.dimf.animation.AstralRenderer;
import tunnel.dimf.animation.MorphingTunnelVisualizer;
import tunnel.dimf.animation.SettingsHandlerAlien;

public class LiveWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new TunnelEngine();
    }

    class TunnelEngine extends Engine {
        MorphingTunnelVisualizer mVisual;
        AstralRenderer mRenderer;
        WallpaperGLSurfaceView mGLSurfaceView;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            mVisual = new MorphingTunnelVisualizer(LiveWallpaperService.this);
            mVisual.initialize();
            mRenderer = new AstralRenderer(mVisual);

            mGLSurfaceView = new WallpaperGLSurfaceView(LiveWallpaperService.this);
            mGLSurfaceView.setEGLContextClientVersion(2);
            mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            mGLSurfaceView.setPreserveEGLContextOnPause(true);
            mGLSurfaceView.setRenderer(mRenderer);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                // Settings may have changed meanwhile, as GLActivity reads them on resume.
                new SettingsHandlerAlien(LiveWallpaperService.this, false).valuesOnCreate();
                mGLSurfaceView.onResume();
            } else {
                mGLSurfaceView.onPause();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            mGLSurfaceView.onDestroy();
        }

        /**
         * A GLSurfaceView outside any window: it takes the engine's SurfaceHolder as its own, so
         * the GL thread draws on the wallpaper surface.
         */
        class WallpaperGLSurfaceView extends GLSurfaceView {
            WallpaperGLSurfaceView(Context context) {
                super(context);
            }

            @Override
            public SurfaceHolder getHolder() {
                return getSurfaceHolder();
            }

            // Ends the GL thread, as leaving a window would.
            void onDestroy() {
                super.onDetachedFromWindow();
            }
        }
    }
}
