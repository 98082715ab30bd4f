package utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import io.gremio.app.R;

/**
 * Builds frame-by-frame animations: a sequence of drawables shown one after the other on an
 * ImageView by a main-thread Handler.
 */
public class AnimationsContainer {

    /**
     * Frames of the splash animation, in order.
     */
    private static final int[] SPLASH_FRAMES = {
            R.drawable.splash_0,
            R.drawable.splash_1,
            R.drawable.splash_2,
            R.drawable.splash_3
    };

    /**
     * Time each splash frame stays on screen.
     */
    private static final int SPLASH_FRAME_MILLIS = 250;

    private static AnimationsContainer instance;

    private AnimationsContainer() {
    }

    public static AnimationsContainer getInstance() {
        if (instance == null) {
            instance = new AnimationsContainer();
        }
        return instance;
    }

    /**
     * The splash animation on this ImageView. It plays once, keeps its last frame and then runs
     * onFinished.
     */
    public FramesSequenceAnimation createSplashAnim(ImageView imageView, Runnable onFinished) {
        return new FramesSequenceAnimation(imageView, SPLASH_FRAMES, SPLASH_FRAME_MILLIS, onFinished);
    }

    /**
     * Shows the frames one by one on the main thread and calls its listener after the last.
     */
    public static class FramesSequenceAnimation {

        private final ImageView imageView;
        private final int[] frames;
        private final int frameMillis;
        private final Runnable onFinished;
        private final Handler handler = new Handler(Looper.getMainLooper());

        private int index;

        private final Runnable nextFrame = new Runnable() {
            @Override
            public void run() {
                if (index < frames.length) {
                    imageView.setImageResource(frames[index]);
                    index++;
                    handler.postDelayed(this, frameMillis);
                } else {
                    onFinished.run();
                }
            }
        };

        FramesSequenceAnimation(ImageView imageView, int[] frames, int frameMillis, Runnable onFinished) {
            this.imageView = imageView;
            this.frames = frames;
            this.frameMillis = frameMillis;
            this.onFinished = onFinished;
        }

        /**
         * Starts from the first frame. A run still going is dropped, so the listener runs once
         * per completed run.
         */
        public void start() {
            handler.removeCallbacks(nextFrame);
            index = 0;
            handler.post(nextFrame);
        }
    }
}
