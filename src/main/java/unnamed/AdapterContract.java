/*
 * Declares what a list adapter offers its callers: observer registration, a row count, a row view
 * for each position, a drop-down view, and selecting one position.
 */
package unnamed;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface AdapterContract {
	public void registerObserver(DataSetObserver observer);
	public void unregisterObserver(DataSetObserver observer);
	public int getCount();
	public View getView(int position, View convertView, ViewGroup parent);
	public View getDropDownView(View convertView, ViewGroup parent);
	
	public void setSelection(int position);
}
