/*
 * Callback interface; callers report a horizontal scroll by passing its distance dx.
 */
package unnamed;

public interface HorizontalScrollListener {
	public void onHorizontalScroll(int dx);
}
