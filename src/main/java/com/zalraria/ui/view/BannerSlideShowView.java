/*
 * A banner carousel fills a ViewPager with one ImageView per image, taken from resource ids,
 * bitmaps or URL-loaded banner entries, and shows a row of dots for the current page. Each setter
 * stores its source, sets imageSourceType and calls initUI, which rebuilds the image and dot lists
 * and then notifies the adapter. A single-thread scheduler advances currentItem every
 * TIME_INTERVAL seconds, and a main-thread Handler applies that index to the pager. The scheduler
 * starts in the constructor, shuts down on detach and is recreated on re-attach. Taps on URL
 * banners either select a bottom tab through the callback or open a web page.
 */
package com.zalraria.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalraria.model.BannerBean;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.WebBrowserActivity;
import com.zalraria.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.xutils.x;

public class BannerSlideShowView extends FrameLayout {

	// 轮播图片数量
	private final static int IMAGE_COUNT = 5;//轮播图片数量
	// 自动轮播时间间隔
	private final static int TIME_INTERVAL = 10; // 10秒钟切换图片
	// 自动轮播启用开关
	private final static boolean isAutoPlay = true;

	public interface BannerSelectMainBottonButton {
		public void setSelectBottomButton(int type, String id);
	}

	// 自定义轮播图资源
	private int[] imageResIds;// 图片
	private Bitmap[] imageRes = null;// 图片
	List<BannerBean.Banner> bannerList;// 可以点击的图片

	private List<ImageView> imageViewsList;// 滑动的图片集合
	private List<View> dotViewsList;// 滑动的图片点击集合

	private ScrollViewPager viewPager;// 滑动的图片视图
	/**
	 * Written both by the scheduler thread in SlideShowTask and by onPageSelected on the main
	 * thread.
	 */
	private int currentItem = 0; // 当前图片的索引号

	private MyPagerAdapter pageAdapter;// 滑动图条适配器

	private BannerSelectMainBottonButton bannerSelectMainBottonButton = null;

	// 定时任务
	private ScheduledExecutorService scheduledExecutorService;// 定时器
	private Context context;
	private ImageSourceType imageSourceType = ImageSourceType.RES;

	// Handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			viewPager.setCurrentItem(currentItem);
		};
	};

	public BannerSlideShowView(Context context) {
		this(context, null);
	}

	public BannerSlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BannerSlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		if (!isInEditMode()) {
			initData();
			if (isAutoPlay) {
				startPlay();
			}
		}
	}

	private void destoryBitmaps() {
		for (int i = 0; i < IMAGE_COUNT; i++) {
			ImageView imageView = imageViewsList.get(i);
			Drawable drawable = imageView.getDrawable();
			if (drawable != null) {
				drawable.setCallback(null);
			}
		}
	}

	private void initData() {
		imageViewsList = new ArrayList<ImageView>();
		dotViewsList = new ArrayList<View>();
		// Inflates the slideshow layout into this FrameLayout itself, so the pager and the dot row
		// are found with findViewById on this view.
		LayoutInflater.from(context).inflate(R.layout.include_slideshow, this, true);
		viewPager = (ScrollViewPager) findViewById(R.id.viewPager);
		viewPager.setFocusable(true);
		pageAdapter = new MyPagerAdapter();
		viewPager.setAdapter(pageAdapter);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	private class MyPagerAdapter extends PagerAdapter{

		@Override
		public void destroyItem(View container, final int position, Object object) {
			((ViewPager)container).removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes notifyDataSetChanged drop and re-create every page,
			// which is needed because initUI replaces every ImageView in the list.
			return POSITION_NONE;
		}


		@Override
		public void finishUpdate(View container) {
		}


		@Override
		public int getCount() {
			return imageViewsList.size();
		}


		@Override
		public Object instantiateItem(View container, final int position) {
			((ImageView)imageViewsList.get(position)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bannerList!=null&&!bannerList.isEmpty()){
						String linkValue = bannerList.get(position).getLink();
						String readed =  bannerList.get(position).getReaded();
						String id =  bannerList.get(position).getId();
						LogUtils.d(readed + " " + id + " " +linkValue);
						try {
							if (!linkValue.equals("") && linkValue != null) {

								// Example: "#CMD#FINANCING#42" splits into "", "CMD", "FINANCING",
								// "42", so "42" is passed with type 1; the bare "#CMD#FINANCING"
								// selects type 0 with an empty id.
								if (linkValue.startsWith("#CMD#FINANCING")) {
									if (linkValue.startsWith("#CMD#FINANCING#")) {
										String[] split = linkValue.split("#");
										String productId = split[split.length - 1];
										bannerSelectMainBottonButton.setSelectBottomButton(1, productId);
									} else {
										bannerSelectMainBottonButton.setSelectBottomButton(0, "");
									}
								} else if (readed != null && id != null) {
									WebBrowserActivity.showHomeMsgActivity(context, bannerList.get(position).getLinkTitle(), linkValue, readed, id);
								} else {
									// 打开网页
									WebBrowserActivity.showWebActivity(context, bannerList.get(position).getLinkTitle(), linkValue);
								}
							}
						}catch(Exception e){

						}
					}
				}
			});

			((ViewPager)container).addView(imageViewsList.get(position));
			// The ImageView itself is the page key, which isViewFromObject compares by identity
			// and destroyItem removes from the pager.
			return imageViewsList.get(position);
		}


		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}


		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}


		@Override
		public Parcelable saveState() {
			return null;
		}


		@Override
		public void startUpdate(View container) {
		}

	}


	/**
	 * 开始轮播图切换
	 */
	private void startPlay() {
		// A shut-down executor cannot be reused, so each start creates a new one; the first switch
		// comes one full interval after starting.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), TIME_INTERVAL, TIME_INTERVAL, TimeUnit.SECONDS);
	}

	/**
	 * 停止轮播图切换
	 */
	private void stopPlay() {
		// shutdown keeps the periodic task from running again and leaves the field set, which
		// onAttachedToWindow checks through isShutdown.
		scheduledExecutorService.shutdown();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// isInEditMode is tested before isShutdown because no scheduler exists in the layout
		// editor. Restarting only after a shutdown avoids a second scheduler on the first attach,
		// since the constructor already started one.
		if (isAutoPlay && !isInEditMode() && scheduledExecutorService.isShutdown()) {
			startPlay();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (!isInEditMode()) {
			stopPlay();
		}
		super.onDetachedFromWindow();
	}

	public void initUI(Context context) {
		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		// The dots and both lists are cleared here, so each call rebuilds them.
		dotLayout.removeAllViews();
		imageViewsList.clear();
		dotViewsList.clear();
		// 热点个数与图片特殊相等
		int length = 0;
		switch (imageSourceType) {
			case RES:
				length = imageResIds.length;
				break;
			case BITMAP:
				length = imageRes.length;
				break;

			case URL:
				length = bannerList.size();
				break;
		}

		for (int i = 0; i < length; i++) {

			ImageView view = new ImageView(context);

			switch (imageSourceType) {
				case RES:
					view.setTag(imageResIds[i]);
					view.setImageResource(imageResIds[i]);
					break;
				case BITMAP:
					view.setTag(imageRes[i]);
					view.setImageBitmap(imageRes[i]);
					break;
				case URL:
					// The placeholder shows until the image loader binds the picture. The banner's
					// url is used when it is non-empty, otherwise its showImage value, and the
					// chosen value becomes the tag.
					view.setImageResource(R.drawable.banner_default_icon2);
					if (bannerList.get(i).getUrl() != null && !bannerList.get(i).getUrl().equals("")) {
						view.setTag(bannerList.get(i).getUrl());
						x.image().bind(view, bannerList.get(i).getUrl());
					} else {
						view.setTag(bannerList.get(i).getShowImage());
						x.image().bind(view, bannerList.get(i).getShowImage());
					}
					break;
			}

			//设置轮播图的填充状态
			view.setScaleType(ImageView.ScaleType.FIT_XY);

			imageViewsList.add(view);

			try {
				ImageView dotView = new ImageView(context);
				android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.leftMargin = 4;
				params.rightMargin = 4;
				dotLayout.addView(dotView, params);
				dotViewsList.add(dotView);
				// The result is dot 0 with the focus background and every later dot with the blur
				// background; each pass of the inner loop repeats the same call for dot i.
				for (int j = 0; j < dotViewsList.size(); j++) {
					if (i == 0) {
						dotViewsList.get(0).setBackgroundResource(R.drawable.dot_focus);
					} else {

						dotViewsList.get(i).setBackgroundResource(R.drawable.dot_blur);
					}
				}
			} catch (Exception e) {

			}
		}
		// Called after every view is built, so the pager re-creates its pages from the new list.
		pageAdapter.notifyDataSetChanged();
	}

	/**
	 * 设置自定义图片
	 * @param imageRes
	 */
	public void setImageRes(Bitmap[] imageRes) {
		this.imageRes = imageRes;
		imageSourceType = ImageSourceType.BITMAP;
		initUI(context);
	}

	/**
	 * 设置自定义图片
	 * @param imageResIds
	 */
	public void setImageResId(int[] imageResIds) {
		this.imageResIds = imageResIds;
		imageSourceType = ImageSourceType.RES;
		initUI(context);
	}

	public void setImageUrls(List<BannerBean.Banner> bannerList, BannerSelectMainBottonButton bannerSelectMainBottonButton) {
		this.bannerList = bannerList;
		this.bannerSelectMainBottonButton = bannerSelectMainBottonButton;
		imageSourceType = ImageSourceType.URL;
		initUI(context);
	}

	/**
	 * 轮播给ViewPager 设置父View
	 */
	public void setParentVerticalScrollView(VerticalScrollView pullToRefreshScrollView) {
		viewPager.setParentVerticalScrollView(pullToRefreshScrollView);

	}


	/**
	 * 图片资源加载类型
	 *
	 */
	public enum ImageSourceType {
		RES, BITMAP,URL
	}


	/**
	 * 轮播切换任务
	 *

	 */
	private class SlideShowTask implements Runnable {
		@Override
		public void run() {
			synchronized (viewPager) {
				// Wraps around, e.g. with 3 images index 2 becomes 0. With no images the tick
				// does nothing.
				int size = imageViewsList.size();
				if (size == 0) {
					return;
				}
				currentItem = (currentItem + 1) % size;
				// The message carries no data; the handler reads currentItem when the message is
				// handled.
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}

	}

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 *

	 */

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * This field hides the outer constant; it records whether a settle has happened since the
		 * last drag.
		 */
		boolean isAutoPlay = false;

		@Override
		public void onPageScrollStateChanged(int arg0) {

			switch (arg0) {
				case 1:// 手势滑动中
					isAutoPlay = false;
					break;
				case 2:// 界面切换中
					isAutoPlay = true;
					break;
				case 0:// 滑动结束，即切换完毕或者加载完毕
					// 当前为最后一张，此时从右向左滑，则切换到第一张
					if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
						viewPager.setCurrentItem(0);
					}
					// 当前为第一张，此时从左向右滑，则切换到最后一张
					else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
						// The mirror case: a failed right swipe on page 0 jumps to the last page,
						// which is index 2 with 3 pages.
						viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
					}
					break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			// Keeping currentItem in step lets the next automatic tick continue from the page the
			// user chose.
			currentItem = pos;
			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == pos) {
					((View) dotViewsList.get(pos)).setBackgroundResource(R.drawable.dot_focus);
				} else {
					((View) dotViewsList.get(i)).setBackgroundResource(R.drawable.dot_blur);
				}
			}

		}

	}


	class GetListTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result;
			try {
				String[] picURL ={"http://image.zcool.com.cn/56/35/1303967876491.jpg",
						"http://image.zcool.com.cn/59/54/m_1303967870670.jpg",
						"http://image.zcool.com.cn/47/19/1280115949992.jpg"};
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result) {
				initUI(context);
			}

		}
	}

}
