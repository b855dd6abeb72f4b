// Stand-in for AVLoadingIndicatorView's indicator base (com.wang.avi), which no registry serves; written from its callers.
package unnamed;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * One loading animation drawn into a host view. initAnimators builds the animators and starts
 * them; controlAnimators starts, ends or cancels them afterwards.
 */
public abstract class AnimatedIndicator
{
	public enum AnimatorAction { START, END, CANCEL }

	private View hostView;
	private List<Animator> animators;

	public void setHostView(View hostView)
	{
		this.hostView = hostView;
	}

	public View getHostView()
	{
		return hostView;
	}

	public int getWidth()
	{
		return hostView.getWidth();
	}

	public int getHeight()
	{
		return hostView.getHeight();
	}

	public void postInvalidate()
	{
		hostView.postInvalidate();
	}

	public abstract void onDraw(Canvas canvas, Paint paint);

	protected abstract List<Animator> createAnimators();

	public void initAnimators()
	{
		animators = createAnimators();
		controlAnimators(AnimatorAction.START);
	}

	/** Does nothing before initAnimators has run. */
	public void controlAnimators(AnimatorAction action)
	{
		if (animators == null)
			return;
		for (Animator animator : animators)
		{
			switch (action)
			{
				case START:
					if (!animator.isStarted())
						animator.start();
					break;
				case END:
					animator.end();
					break;
				case CANCEL:
					animator.cancel();
					break;
			}
		}
	}
}
