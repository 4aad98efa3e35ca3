/*
 * Shows and runs a rotating loading image, or hides it and stops the rotation.
 */
package com.zalraria.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.zalraria.oemtwo.R;

/**
 * 加载中的旋转图标
 */
public class LoadingAnim {

	public static void startAnim(Context context, ImageView imageView) {
		// A fresh Animation is loaded on each start.
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate_loading);
		// A linear interpolator keeps the rotation speed constant instead of easing in and out on
		// each cycle.
		animation.setInterpolator(new LinearInterpolator());
		imageView.setAnimation(animation);
		imageView.startAnimation(animation);
		imageView.setVisibility(View.VISIBLE);
	}

	public static void stopAnim(ImageView imageView) {
		imageView.setVisibility(View.GONE);
		imageView.clearAnimation();
	}
}
