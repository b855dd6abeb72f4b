// Stand-in for android-wheel's text adapter (kankan.wheel), which no registry serves; written from its callers.
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Gives a wheel its item views: each item is inflated from itemResource and shows getItemText in
 * the TextView itemTextResource (or in the item itself when that id is 0). The wheel reports the
 * item it stands on through setCurrentIndex.
 */
public abstract class WheelTextAdapter
{
	protected final Context context;
	protected final LayoutInflater inflater;
	protected int itemResource;
	protected int itemTextResource;
	protected int currentIndex;

	protected WheelTextAdapter(Context context, int itemResource, int itemTextResource)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public void setItemTextResource(int itemTextResource)
	{
		this.itemTextResource = itemTextResource;
	}

	public void setCurrentIndex(int index)
	{
		currentIndex = index;
	}

	/** Null for an index outside the items. */
	public View getItem(int index, View cachedView, ViewGroup parent)
	{
		if (index < 0 || index >= getItemsCount())
			return null;
		// This stub always inflates itemResource, unlike android-wheel, whose adapter makes a new
		// TextView for item resource -1 and gives no view for 0.
		View view = cachedView != null ? cachedView : inflater.inflate(itemResource, parent, false);
		TextView text = (TextView) (itemTextResource == 0 ? view : view.findViewById(itemTextResource));
		text.setText(getItemText(index));
		return view;
	}
}
