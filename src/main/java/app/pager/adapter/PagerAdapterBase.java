package app.pager.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import androidx.viewpager.widget.ViewPager;

/**
 * Base for pager adapters. Listeners register on dataSetObservable, while observer is a single
 * separate slot that one assignment replaces.
 */
public abstract class PagerAdapterBase {
    public final DataSetObservable dataSetObservable = new DataSetObservable();
    public DataSetObserver observer;

    public abstract int getCount();

    /**
     * Pushes a new value into the item already shown in the given pager.
     */
    public abstract void updateItem(ViewPager container, Object value);

    /**
     * Tells the pager's observer, then every registered listener, that the items changed.
     */
    public void notifyDataSetChanged() {
        synchronized (this) {
            if (observer != null) {
                observer.onChanged();
            }
        }
        dataSetObservable.notifyChanged();
    }
}
