/*
 * Callback interface called, without arguments, when more items should be loaded.
 */
package unnamed;

public interface LoadMoreListener {
	public void onLoadMore();
}
