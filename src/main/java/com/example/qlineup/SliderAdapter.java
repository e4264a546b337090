/*
 * Feeds a pager three fixed image pages, one drawable per position. Each page is inflated and
 * added to the container when requested, and removed when the pager destroys it.
 */
package com.example.qlineup;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class SliderAdapter extends PagerAdapter {

    /**
     * There is one drawable per page, indexed by position; getCount is its length.
     */
    Integer[] images = {R.drawable.slider1, R.drawable.slider2, R.drawable.slider3};
    private Context context;

    public SliderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison matches
        // a view to its page.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, then added at index 0. A position outside 0 to 2 throws
        // inside the try and is ignored, so that view is returned without being added.
        View view = inflater.inflate(R.layout.item_slider, null);
        try {
            ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
            imageView.setImageResource(images[position]);
            container.addView(view, 0);
        }catch (Exception E){

        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view that instantiateItem returned and added.
        container.removeView((View) object);
    }
}
