/* Stand-in for the Wear OS watch-face API (android.support.wearable.watchface, served by no registry; its host is the watch's system UI): a WallpaperService whose engine the code draws on a Canvas. */
package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

public abstract class CanvasWatchFaceService extends WatchFaceService {
    public class Engine extends WatchFaceService.Engine {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable draw = this::draw;

        /** Posts one redraw of the surface, when the engine has a valid one. */
        public void invalidate() {
            handler.removeCallbacks(draw);
            handler.post(draw);
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        private void draw() {
            SurfaceHolder holder = getSurfaceHolder();
            Surface surface = holder.getSurface();
            if (surface == null || !surface.isValid()) {
                return;
            }
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                try {
                    onDraw(canvas, holder.getSurfaceFrame());
                } finally {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
}
