/*
 * Inflates a ScrollViewPager and a dot row into itself and keeps three things in step. The
 * imageViews list feeds the pager adapter, the dotViews list is repainted on each page change, and
 * a self-reposting playTask advances the pager. setImageUrls swaps in new images, and the timer
 * runs only between attach and detach.
 */
package com.zalraria.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalraria.oemtwo.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * Image carousel loaded from URLs, with one dot per image. While shown it moves to the next image
 * every TIME_INTERVAL milliseconds and wraps from the last to the first.
 */
public class SlideShowView extends FrameLayout {

    private static final long TIME_INTERVAL = 5000;

    private ScrollViewPager viewPager;
    private LinearLayout dotLayout;
    /**
     * Index i here, in dotViews and in the pager refers to the same image.
     */
    private final List<ImageView> imageViews = new ArrayList<ImageView>();
    private final List<View> dotViews = new ArrayList<View>();

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            // Wraps with modulo: with three images, page 2 advances to (2 + 1) % 3 = 0. An empty
            // list skips the move but still reposts.
            if (!imageViews.isEmpty()) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
            }
            postDelayed(this, TIME_INTERVAL);
        }
    };

    public SlideShowView(Context context) {
        this(context, null);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.include_slideshow, this, true);
        viewPager = (ScrollViewPager) findViewById(R.id.viewPager);
        dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
        viewPager.setAdapter(new ImagePagerAdapter());
        // Only the selected index gets dot_focus; with no dots the loop does nothing.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < dotViews.size(); i++) {
                    dotViews.get(i).setBackgroundResource(i == position ? R.drawable.dot_focus : R.drawable.dot_blur);
                }
            }
        });
    }

    /**
     * Replaces the images with those at the given URLs, starting at the first.
     */
    public void setImageUrls(String[] imageUrls) {
        imageViews.clear();
        dotViews.clear();
        dotLayout.removeAllViews();
        // imageUrls must not be null; an empty array leaves no pages and no dots.
        for (int i = 0; i < imageUrls.length; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The default banner shows until xUtils loads the URL into the view.
            imageView.setImageResource(R.drawable.banner_default_icon2);
            x.image().bind(imageView, imageUrls[i]);
            imageViews.add(imageView);

            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, not dp.
            params.leftMargin = 4;
            params.rightMargin = 4;
            // The first dot is focused here because setCurrentItem(0) below may not raise a
            // page-selected call when the pager is already on page 0.
            dot.setBackgroundResource(i == 0 ? R.drawable.dot_focus : R.drawable.dot_blur);
            dotLayout.addView(dot, params);
            dotViews.add(dot);
        }
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(0);
    }

    /**
     * Keeps the vertical scroller around the carousel from taking its sideways drags.
     */
    public void setParentVerticalScrollView(VerticalScrollView parentScrollView) {
        viewPager.setParentVerticalScrollView(parentScrollView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posting here and removing in onDetachedFromWindow limits the loop to the attached
        // period; since playTask reposts itself, it would otherwise keep running after detach.
        postDelayed(playTask, TIME_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = imageViews.get(position);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view lets the same ImageView be added again when pages are rebuilt,
            // since a view can have only one parent.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt after setImageUrls.
            return POSITION_NONE;
        }
    }
}
