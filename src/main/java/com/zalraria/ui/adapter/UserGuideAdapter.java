/*
 * Supplies the first-run guide pages to a ViewPager. Each page is inflated on demand with the
 * image and caption of the same index. Only the last page shows the enter button, which finishes
 * the hosting activity.
 */
package com.zalraria.ui.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalraria.oemtwo.R;

/**
 * Pages of the first-run guide: a picture and a caption each. The last page has the enter button,
 * which closes the guide.
 */
public class UserGuideAdapter extends PagerAdapter {

	/**
	 * Paired with BOTTOMS by index. The page count comes from this array, so BOTTOMS needs at
	 * least as many entries.
	 */
	private static final int[] CONTENTS = {R.drawable.guide_img1, R.drawable.guide_img2,
			R.drawable.guide_img3, R.drawable.guide_img4};
	private static final int[] BOTTOMS = {R.drawable.guide_text1, R.drawable.guide_text2,
			R.drawable.guide_text3, R.drawable.guide_text4};

	private Activity mActivity;

	public UserGuideAdapter(Activity activity) {
		this.mActivity = activity;
	}

	@Override
	public int getCount() {
		return CONTENTS.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so identity is the match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = LayoutInflater.from(mActivity).inflate(R.layout.include_userguide_item, container, false);
		((ImageView) page.findViewById(R.id.userguide_iv_content)).setImageResource(CONTENTS[position]);
		((ImageView) page.findViewById(R.id.userguide_iv_bottom)).setImageResource(BOTTOMS[position]);
		View enter = page.findViewById(R.id.userguide_btn_enter);
		if (position == getCount() - 1) {
			enter.setVisibility(View.VISIBLE);
			enter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});
		} else {
			// GONE rather than INVISIBLE, so earlier pages keep no empty space for the button.
			enter.setVisibility(View.GONE);
		}
		// The pager does not add the page itself. destroyItem removes this same view when the page
		// leaves.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
