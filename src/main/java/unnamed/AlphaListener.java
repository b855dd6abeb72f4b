/*
 * One no-argument callback, onPull, for an implementing class to supply.
 */
package unnamed;

public interface AlphaListener {
	public void onPull();
}
