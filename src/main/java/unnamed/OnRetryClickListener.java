/*
 * Callback interface with one method, called when the user asks to retry.
 */
package unnamed;

public interface OnRetryClickListener {
	public void onRetryClick();
}
