package utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.gremio.app.R;

/**
 * Feedback for won coins ("moedas").
 */
public class MoedasController {

    private static final long DURATION_MILLIS = 1500;

    /**
     * Shows "+N moedas" in the container: the text rises and fades out, then leaves the
     * container. The container is made visible for it.
     */
    public static void showNewMoedas(Activity activity, LinearLayout container, int moedas) {
        final TextView text = new TextView(activity);
        String label = activity.getResources().getString(moedas == 1 ? R.string.moeda : R.string.moedas);
        text.setText("+" + moedas + " " + label);
        text.setTextColor(ContextCompat.getColor(activity, R.color.PrimaryAnchor));
        text.setTextSize(22);
        text.setGravity(Gravity.CENTER);

        container.setVisibility(View.VISIBLE);
        container.addView(text, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Rises two text heights over the whole time and fades out over its second half.
        AnimationSet animation = new AnimationSet(true);
        TranslateAnimation rise = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -2f);
        rise.setDuration(DURATION_MILLIS);
        animation.addAnimation(rise);
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setStartOffset(DURATION_MILLIS / 2);
        fade.setDuration(DURATION_MILLIS / 2);
        animation.addAnimation(fade);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // Removed on the next loop: a view must not leave its parent while it is drawn.
                container.post(() -> container.removeView(text));
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        text.startAnimation(animation);
    }
}
