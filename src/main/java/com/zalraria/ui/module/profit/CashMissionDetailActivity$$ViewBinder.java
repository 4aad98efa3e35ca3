/*
 * Binds the detail activity's take-mission button, progress image and web view to their fields,
 * and sends clicks on the take-mission button and the back icon to onButtonClick. Every lookup is
 * required, so a missing view fails with the field or method named in its description string.
 * unbind clears only the three fields.
 */
package com.zalraria.ui.module.profit;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalraria.oemtwo.R;

public class CashMissionDetailActivity$$ViewBinder<T extends CashMissionDetailActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_take_mission, "field 'tvTakeMission' and method 'onButtonClick'");
    target.tvTakeMission = (TextView) finder.castView(view, R.id.tv_take_mission, "field 'tvTakeMission'");
    // The take-mission view is both a field and a click source, so the same view gets its listener
    // right after the cast.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_progress, "field 'ivProgress'");
    target.ivProgress = (ImageView) finder.castView(view, R.id.iv_progress, "field 'ivProgress'");
    view = finder.findRequiredView(source, R.id.webview, "field 'mWebView'");
    target.mWebView = (WebView) finder.castView(view, R.id.webview, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.icon_back, "method 'onButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tvTakeMission = null;
    target.ivProgress = null;
    target.mWebView = null;
  }
}
