// Stand-in for one of AVLoadingIndicatorView's indicators (com.wang.avi), which no registry serves; written from its callers.
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Eight dots on a circle; each shrinks and fades and grows back in turn, one after the other,
 * so the bright dot runs round the circle.
 */
public class CircleDotsIndicator extends AnimatedIndicator
{
	private static final int DOTS = 8;
	private static final long PERIOD = 960;

	private final float[] scales = new float[DOTS];
	private final int[] alphas = new int[DOTS];

	public CircleDotsIndicator()
	{
		for (int i = 0; i < DOTS; i++)
		{
			scales[i] = 1f;
			alphas[i] = 255;
		}
	}

	@Override
	public void onDraw(Canvas canvas, Paint paint)
	{
		float size = Math.min(getWidth(), getHeight());
		float dot = size / 10f;
		float ring = size / 2f - dot;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		int alpha = paint.getAlpha();
		for (int i = 0; i < DOTS; i++)
		{
			double angle = 2 * Math.PI * i / DOTS;
			paint.setAlpha(alphas[i] * alpha / 255);
			canvas.drawCircle(cx + (float) (ring * Math.cos(angle)), cy + (float) (ring * Math.sin(angle)),
					dot * scales[i], paint);
		}
		paint.setAlpha(alpha);
	}

	@Override
	protected List<Animator> createAnimators()
	{
		List<Animator> animators = new ArrayList<>();
		for (int i = 0; i < DOTS; i++)
		{
			final int index = i;
			ValueAnimator animator = ValueAnimator.ofFloat(1f, 0.4f, 1f);
			animator.setDuration(PERIOD);
			animator.setRepeatCount(ValueAnimator.INFINITE);
			animator.setStartDelay(PERIOD * i / DOTS);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{
				@Override
				public void onAnimationUpdate(ValueAnimator animation)
				{
					float value = (Float) animation.getAnimatedValue();
					scales[index] = value;
					alphas[index] = (int) (255 * value);
					postInvalidate();
				}
			});
			animators.add(animator);
		}
		return animators;
	}
}
