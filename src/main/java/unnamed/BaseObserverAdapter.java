/*
 * Provides the DataSetObserver registration part of AdapterContract for subclasses, keeping
 * observers in a lazily created list, and returns no drop-down view.
 */
package unnamed;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseObserverAdapter implements AdapterContract {

    /**
     * Stays null until the first registration; unregistering before that does nothing, and the
     * same observer registered twice is stored twice.
     */
    private List<DataSetObserver> observers;

    @Override
    public View getDropDownView(View view, ViewGroup parent) {
        return null;
    }

    @Override
    public void registerObserver(DataSetObserver observer) {
        if (observers == null) {
            observers = new LinkedList<>();
        }
        observers.add(observer);
    }

    @Override
    public void unregisterObserver(DataSetObserver observer) {
        if (observers != null) observers.remove(observer);
    }
}
