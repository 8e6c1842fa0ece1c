/*
 * Builds the pages of a ViewPager guide from three parallel arrays of resource ids: each page
 * inflates guide_page and gets the title and text at its position, plus an image only where
 * stepImages reaches that far. The inflated view is itself the key the pager tracks, so
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package app.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.eldazo.exocobio.overseadist.R;

/**
 * One guide page a step: its title, its text, and its image where stepImages has one.
 */
public final class GuidePagerAdapter extends PagerAdapter {
    public final LayoutInflater inflater;
    public final int[] titles;
    public final int[] stepImages;
    public final int[] texts;

    public GuidePagerAdapter(LayoutInflater inflater, int[] titles, int[] stepImages, int[] texts) {
        this.inflater = inflater;
        this.titles = titles;
        this.stepImages = stepImages;
        this.texts = texts;
    }

    @Override
    public int getCount() {
        // The page count follows titles alone, so texts must be at least as long or
        // instantiateItem throws, while stepImages may be shorter.
        return titles.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = inflater.inflate(R.layout.guide_page, container, false);
        ((TextView) page.findViewById(R.id.txtGuideTitle)).setText(titles[position]);
        ((TextView) page.findViewById(R.id.txtGuideText)).setText(texts[position]);
        if (position < stepImages.length) {
            ((ImageView) page.findViewById(R.id.imgGuide)).setImageResource(stepImages[position]);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
