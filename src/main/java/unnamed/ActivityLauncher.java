/*
 * Opens a new activity behind a circular reveal. A full-window ImageView showing the given color
 * or drawable grows from the centre of a clicked view, and the activity is launched when the
 * reveal ends. The three public startActivityWithReveal overloads fill in defaults and all pass
 * finish mode 0 to startActivityWithCircularReveal. Below Lollipop that method skips the animation
 * and calls startActivityThenFinish. Otherwise the reveal's end listener starts the activity, and
 * in mode 0 it shrinks the overlay back to the click point a second later and removes it from the
 * decor view.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 启动activity工具类
 * Activity变形特效切换
 */
public class ActivityLauncher {

    /**
     * Starts intent with no animation, then applies finishMode: 1 finishes this activity, 3
     * finishes it together with its affinity, and any other value keeps it open.
     */
    private static void startActivityThenFinish(
            final int finishMode,
            final Activity activity,
            final Intent intent,
            final Integer requestCode,
            final Bundle options) {
        // A null requestCode means no result is expected. Options are passed only together with a
        // request code, and only on API 16 or later, where that overload exists.
        if (requestCode == null) {
            activity.startActivity(intent);
        } else {
            if (options == null) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    activity.startActivityForResult(intent, requestCode, options);
                } else {
                    activity.startActivityForResult(intent, requestCode);
                }
            }
        }
        switch (finishMode) {
            case 1:
                activity.finish();
                break;
            case 3:
                // finishAffinity needs API 16, so older devices finish only this activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                	//在API >= 16后上一Activity将被finish()
                    activity.finishAffinity();
                } else {
                    activity.finish();
                }
                break;
            default:
                break;

        }
    }

    /**
     * 点击类，圆形揭露效果打开新activity
     */
    @SuppressLint("NewApi")
    private static void startActivityWithCircularReveal(
            final int finishMode,
            final Activity activity,
            final Intent intent,
            final Integer requestCode,
            final Bundle options,
            final View view,
            final int colorResOrDrawableRes,
            long duration) {
        int sdk = android.os.Build.VERSION.SDK_INT;
        // ViewAnimationUtils.createCircularReveal needs Lollipop, so older devices launch directly
        // with the same finish mode.
        if (sdk < Build.VERSION_CODES.LOLLIPOP) {
            startActivityThenFinish(finishMode, activity, intent, requestCode, options);
        } else {
            int[] locations = new int[2];
            view.getLocationInWindow(locations);
            // The reveal centre is the middle of the clicked view in window coordinates; for
            // example, a 100×60 view at (200, 500) gives (250, 530).
            final int centerX = locations[0] + view.getWidth() / 2;
            final int centerY = locations[1] + view.getHeight() / 2;

            final ImageView imageView = new ImageView(activity);


            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(colorResOrDrawableRes);
            // The overlay is added at the decor view's current width and height, so it covers the
            // whole window.
            final ViewGroup decorView = (ViewGroup)
                    activity.getWindow().getDecorView();
            final int decorWidth = decorView.getWidth();
            int decorHeight = decorView.getHeight();
            decorView.addView(imageView, decorWidth, decorHeight);

			//获取距离点击中心的最大距离
            int maxX = Math.max(centerX, decorWidth - centerX);
            int maxY = Math.max(centerY, decorHeight - centerY);
            //计算出最大的半径R
            final int imageViewRadius = (int) Math.sqrt(maxX * maxX + maxY * maxY) + 1;

			//生产动画
            Animator reveal = ViewAnimationUtils.
                    createCircularReveal(imageView, centerX, centerY, 0.0f, imageViewRadius);

            // This is the diagonal of the whole window, the largest radius any click could need.
            // It is used only to scale the default duration.
            final int screenRadius =
                    (int) Math.sqrt(decorWidth * decorWidth + decorHeight * decorHeight) + 1;


            final long revealDuration;
            // 618 comes from the four-argument overload. In that case the duration scales with the
            // square root of the share of the window's diagonal that the reveal must span. For a
            // 1080×1920 window clicked at its centre, the radius is 1102 and screenRadius is 2203,
            // so scale ≈ 0.50 and the duration is about 437 ms. A corner click gives scale 1 and
            // the full 618 ms. Any other duration is used as given, for both the grow and the
            // shrink.
            if (duration == 618L) {
                final double scale = 1.0 * imageViewRadius / screenRadius;
                revealDuration = (long) (618.0 * Math.sqrt(scale));
            } else {
                revealDuration = duration;
            }
            reveal.setDuration(revealDuration);
            final long finalRevealDuration = revealDuration;
            reveal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // This is the same launch choice as startActivityThenFinish but without the
                    // API 16 check, because this branch only runs on Lollipop or later.
                    if (requestCode == null) {
                        activity.startActivity(intent);
                    } else {
                        if (options == null) {
                            activity.startActivityForResult(intent, requestCode);
                        } else {
                            activity.startActivityForResult(intent, requestCode, options);
                        }
                    }
                    // Uses a fade for the new activity instead of the default window transition.
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

					//收缩动画，finish掉
					switch (finishMode) {
                        // Mode 0 keeps this activity open. After 1000 ms the overlay shrinks back
                        // to the click point and is removed, so this activity's own views show
                        // again.
                        case 0:
                            view.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Animator reveal2 = ViewAnimationUtils.
                                            createCircularReveal(imageView, centerX, centerY,
                                                    imageViewRadius, 0.0f);
                                    reveal2.setDuration(finalRevealDuration);
                                    reveal2.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation2) {
                                            super.onAnimationEnd(animation2);
                                            try {
                                                // A failure to remove the overlay is only printed,
                                                // so the animation callback never throws.
                                                decorView.removeView(imageView);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    reveal2.start();
                                }
                            }, 1000);

                            break;
                        case 1:
                            activity.finish();
                            break;
                        case 3:
                            activity.finishAffinity();
                            break;
                        default:
                            break;
                    }
                }
            });
            reveal.start();
        }
    }


    public static void startActivityWithReveal(
            final Activity activity,
            final Intent intent,
            final View view,
            final int colorResOrDrawableRes) {
        // Passes the default duration of 618 ms, which is then scaled by the click position.
        startActivityWithReveal(activity, intent, view, colorResOrDrawableRes, 618L);
    }

    public static void startActivityWithReveal(
            final Activity activity,
            final Intent intent,
            final View view,
            final int colorResOrDrawableRes,
            final long duration) {
        startActivityWithReveal(activity, intent, null, null, view, colorResOrDrawableRes, duration);
    }

	public static void startActivityWithReveal(
            final Activity activity,
            final Intent intent,
            final Integer requestCode,
            final Bundle options,
            final View view,
            final int colorResOrDrawableRes,
            final long duration) {
        // Every public entry point uses finish mode 0, so the calling activity stays open and the
        // overlay is shrunk and removed afterwards.
        startActivityWithCircularReveal(0, activity, intent, requestCode, options,
                view, colorResOrDrawableRes, duration);
    }

}
