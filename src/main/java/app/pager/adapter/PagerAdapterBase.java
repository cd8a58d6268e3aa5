package app.pager.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Base for pager adapters. Listeners register on dataSetObservable, while observer is a single
 * separate slot that one assignment replaces.
 */
public abstract class PagerAdapterBase extends PagerAdapter {
    public final DataSetObservable dataSetObservable = new DataSetObservable();
    public DataSetObserver observer;

    public abstract int getCount();

    /**
     * Pushes a new value into the item already shown in the given pager.
     */
    public abstract void updateItem(ViewPager container, Object value);

    /** A page leaving the pager goes through updateItem, which takes its view out. */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        updateItem((ViewPager) container, object);
    }

    /** A page is its own view. */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Tells the pager's observer, then every registered listener, that the items changed.
     */
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        synchronized (this) {
            if (observer != null) {
                observer.onChanged();
            }
        }
        dataSetObservable.notifyChanged();
    }
}
