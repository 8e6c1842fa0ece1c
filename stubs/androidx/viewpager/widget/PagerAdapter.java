// Stand-in for AndroidX ViewPager's PagerAdapter: the pages a ViewPager shows, and the notice that they changed.
package androidx.viewpager.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    private DataSetObserver viewPagerObserver;

    public abstract int getCount();

    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * Tells only the ViewPager's observer; the AndroidX PagerAdapter also notifies observers added
     * through registerDataSetObserver, which this stub lacks.
     */
    public void notifyDataSetChanged() {
        synchronized (this) {
            DataSetObserver observer = viewPagerObserver;
            if (observer != null) {
                observer.onChanged();
            }
        }
    }

    void setViewPagerObserver(DataSetObserver observer) {
        synchronized (this) {
            viewPagerObserver = observer;
        }
    }
}
