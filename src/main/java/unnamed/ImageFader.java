/*
 * Fades an ImageView out over 300 ms and swaps in the new drawable only when the animation ends,
 * so the change happens at the end of the fade.
 */
package unnamed;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.coollang.Russia.R;

public class ImageFader {

    public static void fadeOutAndSetImage(final ImageView imageView, final int resId, Context context) {
        // Load the fade out animation
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        // Overrides whatever duration the fade_out resource declares.
        fadeOutAnimation.setDuration(300);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the animation is done, set the new image resource
                imageView.setImageResource(resId);
            }
        });

        // Start the animation
        imageView.startAnimation(fadeOutAnimation);
    }
}
