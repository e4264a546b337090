package com.example.qlineup;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A pager of three fixed slider images.
 */
public class SliderAdapter extends PagerAdapter {

    /**
     * There is one drawable per page, indexed by position. Its length must match getCount.
     */
    Integer[] colors = {R.drawable.slider1, R.drawable.slider2, R.drawable.slider3};
    private Context context;
    private List<String> colorName;

    public SliderAdapter(Context context) {
        this.context = context;
        colorName = colorName;
    }

    @Override
    public int getCount() {
        // Fixed at 3 to match the colors array.
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so comparing identity is enough
        // here.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_slider, null);
        TextView textView = null;
        try {
            textView = (TextView) view.findViewById(R.id.textView);
            LinearLayout mLinearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
            imageView.setImageResource(colors[position]);
            ViewPager vp = (ViewPager) container;
            vp.addView(view, 0);
        }catch (Exception E){

        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewPager vpPager = (ViewPager) container;
        View view = (View) object;
        // Removes the view that instantiateItem added for this page.
        vpPager.removeView(view);
    }
}
