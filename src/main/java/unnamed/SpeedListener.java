/*
 * Receives progress as a float rate paired with an integer speed.
 */
package unnamed;

public interface SpeedListener {
	public void onProgress(float rate, int speed);
}
