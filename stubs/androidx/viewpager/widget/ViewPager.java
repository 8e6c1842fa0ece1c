// Stand-in for AndroidX ViewPager: shows one page of its PagerAdapter at a time; setCurrentItem (or a sideways fling) moves to another page and tells the OnPageChangeListeners.
package androidx.viewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    private final List<OnPageChangeListener> onPageChangeListeners = new ArrayList<>();
    private final GestureDetector gestureDetector;
    private PagerAdapter adapter;
    private int curItem;
    private int shownItem;
    private Object shownObject;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // Any sideways fling here turns exactly one page at once, while AndroidX ViewPager
                // drags the pages under the finger and settles on a page by scrolling.
                setCurrentItem(velocityX < 0 ? curItem + 1 : curItem - 1);
                return true;
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.setViewPagerObserver(null);
            removeShownPage();
        }
        this.adapter = adapter;
        curItem = 0;
        if (adapter != null) {
            adapter.setViewPagerObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    populate();
                }
            });
            populate();
        }
    }

    public int getCurrentItem() {
        return curItem;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == curItem && shownObject != null) {
            return;
        }
        curItem = item;
        populate();
        // Listeners get onPageSelected and then a single onPageScrolled with no offset; AndroidX
        // scrolls smoothly, reports offsets along the way and calls onPageScrollStateChanged,
        // which this stub never calls.
        for (OnPageChangeListener listener : new ArrayList<>(onPageChangeListeners)) {
            listener.onPageSelected(item);
        }
        for (OnPageChangeListener listener : new ArrayList<>(onPageChangeListeners)) {
            listener.onPageScrolled(item, 0f, 0);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        onPageChangeListeners.add(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    // Puts the adapter's page for curItem into the pager in place of the one shown.
    private void populate() {
        // Only the current page exists here, and a data change always recreates it; AndroidX
        // ViewPager also keeps neighbouring pages and asks getItemPosition before destroying any.
        removeShownPage();
        int count = adapter.getCount();
        curItem = Math.max(0, Math.min(curItem, count - 1));
        if (count > 0) {
            shownItem = curItem;
            shownObject = adapter.instantiateItem(this, curItem);
        }
    }

    private void removeShownPage() {
        if (shownObject != null) {
            adapter.destroyItem(this, shownItem, shownObject);
            shownObject = null;
        }
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
