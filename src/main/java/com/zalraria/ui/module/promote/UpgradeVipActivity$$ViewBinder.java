/*
 * Wires UpgradeVipActivity to its layout. bind looks up the web view and progress image and stores
 * them in the activity's fields, then routes clicks on the back icon and the upgrade button to
 * onButtonClick; unbind clears the two fields.
 */
package com.zalraria.ui.module.promote;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalraria.oemtwo.R;

public class UpgradeVipActivity$$ViewBinder<T extends UpgradeVipActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView throws if the id is missing from the layout, so bind fails at once instead
    // of leaving a null field.
    target.mWebView = (WebView) finder.castView(((View)finder.findRequiredView(source, R.id.webview, "field 'mWebView'")), R.id.webview, "field 'mWebView'");
    target.ivProgress = (ImageView) finder.castView(((View)finder.findRequiredView(source, R.id.iv_progress, "field 'ivProgress'")), R.id.iv_progress, "field 'ivProgress'");
    View view;
    view = (View)finder.findRequiredView(source, R.id.icon_back, "method 'onButtonClick'");
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a double tap does not call onButtonClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = (View)finder.findRequiredView(source, R.id.tv_upgrade_now, "method 'onButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners set in bind stay on the views.
    target.mWebView = null;
    target.ivProgress = null;
  }
}
