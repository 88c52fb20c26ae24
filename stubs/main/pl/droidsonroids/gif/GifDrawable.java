// Plain stand-in for android-gif-drawable's pl.droidsonroids.gif.GifDrawable (the served library needs native
// code for Android ABIs only); own code written from the app's callers. It shows the GIF's first frame (decoded
// by BitmapFactory) and plays the loops by time only: a loop lasts the sum of the frame delays in the file.
package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends Drawable {
    private final Bitmap frame;
    private final long loopDuration;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AnimationListener> listeners = new ArrayList<>();
    private final Runnable loopEnd = this::onLoopEnd;
    private int loopCount;
    private int loopsDone;
    private boolean playing;

    public GifDrawable(AssetManager assets, String assetName) throws IOException {
        byte[] data;
        try (InputStream in = assets.open(assetName)) {
            data = in.readAllBytes();
        }
        frame = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (frame == null) throw new IOException("Cannot decode GIF " + assetName);
        long duration = 0;
        // Graphic control extension: 0x21 0xF9 0x04, flags, delay (1/100 s, little endian)
        for (int i = 0; i + 5 < data.length; i++) {
            if (data[i] == 0x21 && (data[i + 1] & 0xFF) == 0xF9 && data[i + 2] == 4) {
                int delay = (data[i + 4] & 0xFF) | (data[i + 5] & 0xFF) << 8;
                duration += delay <= 1 ? 100 : delay * 10L;
            }
        }
        loopDuration = duration;
        playing = true;
        handler.postDelayed(loopEnd, loopDuration);
    }

    /** 0 means loop forever. */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Plays again from the first loop. */
    public void reset() {
        loopsDone = 0;
        playing = false;
        start();
    }

    private void start() {
        if (playing) return;
        playing = true;
        handler.removeCallbacks(loopEnd);
        handler.postDelayed(loopEnd, loopDuration);
    }

    private void stop() {
        playing = false;
        handler.removeCallbacks(loopEnd);
    }

    private void onLoopEnd() {
        int loop = loopsDone++;
        if (loopCount != 0 && loopsDone >= loopCount) playing = false;
        else handler.postDelayed(loopEnd, loopDuration);
        for (AnimationListener listener : new ArrayList<>(listeners)) listener.onAnimationCompleted(loop);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        if (!visible) stop();
        else if (restart) reset();
        else if (changed) start();
        return changed;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(frame, null, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return frame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frame.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
