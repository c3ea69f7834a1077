package app.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class ImagePagerAdapter extends b.r.a.a_2 {

    public List<Drawable> drawables;
    public Context context;
    public ImageView imageView;

    public ImagePagerAdapter(List<Drawable>drawables, Context context) {
        super();
        this.drawables = drawables;
        this.context = context;
    }

    @Override
    public int a() {
        // The page count follows the drawables list, which must not be null.
        return drawables.size();
    }

    /**
     * Creates the page for position: an ImageView showing that drawable, added to the container.
     */
    public Object a(ViewGroup container, int position) {
        imageView = new ImageView(context);
        imageView.setImageDrawable(drawables.get(position));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public boolean a(View view, Object o) {
        // Each page's key object is its View, so destroying a page removes that same View.
        return view == (View) o;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
