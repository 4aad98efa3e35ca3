/*
 * Opens the system share chooser for promotion content. It uses the content already held by the
 * app object when there is any; otherwise it requests it through UserUtils and then, on the UI
 * thread, shares it or shows a failure toast.
 */
package com.zalraria.utils;

import android.content.Intent;
import android.widget.Toast;

import com.zalraria.model.ShareContent;
import com.zalraria.ui.base.appbase.AppBaseActivity;

/**
 * 推广分享：取服务器下发的分享内容（已取过则用保存的），交给系统的分享选择框
 */
public class ShareUtils {

	private final AppBaseActivity activity;

	public ShareUtils(AppBaseActivity activity) {
		this.activity = activity;
	}

	public void share() {
		ShareContent shareContent = activity.getApp().getShareContent();
		if (shareContent != null) {
			share(shareContent);
			return;
		}
		UserUtils.getShareContent(activity, new UserUtils.GetShareContentListener() {
			@Override
			public void finish(final boolean success, final ShareContent content) {
				// runOnUiThread makes the toast and the chooser run on the main thread, whichever
				// thread delivers finish.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (success && content != null) {
							share(content);
						} else {
							Toast.makeText(activity, "获取分享内容失败，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}

	private void share(ShareContent content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
		String text = content.getContent();
		if (content.getImageUrl() != null) {
			// The image link is appended as a second line of plain text, not attached as a file.
			text = text + "\n" + content.getImageUrl();
		}
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
