/*
 * Supplies a ViewPager with one ImageView page for each drawable in the list. Each page view is
 * also the key object returned from instantiateItem. So isViewFromObject compares by identity, and
 * destroyItem removes that same view from the container.
 */
package app.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    /**
     * Its size is the page count and its index is the page position, so the list must be non-null.
     */
    public List<Drawable> drawables;
    public Context context;
    /**
     * Every instantiateItem call overwrites this field, so it holds the most recently created
     * page, which need not be the one on screen.
     */
    public ImageView imageView;

    public ImagePagerAdapter(List<Drawable>drawables, Context context) {
        super();
        this.drawables = drawables;
        this.context = context;
    }

    @Override
    public int getCount() {
        return drawables.size();
    }

    /**
     * Creates the page for position: an ImageView showing that drawable, added to the container.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        imageView = new ImageView(context);
        imageView.setImageDrawable(drawables.get(position));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
