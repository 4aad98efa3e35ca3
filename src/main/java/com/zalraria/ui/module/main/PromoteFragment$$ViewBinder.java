/*
 * Connects the promote screen's three tappable views to PromoteFragment.onButtonClick, each
 * through a debouncing listener. It binds no fields, which is why unbind has nothing to clear.
 * Every lookup is required, so a layout missing one of the three ids fails during bind.
 */
package com.zalraria.ui.module.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalraria.oemtwo.R;

public class PromoteFragment$$ViewBinder<T extends com.zalraria.ui.module.main.PromoteFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is used only to name the handler in the error raised when the view is
    // absent.
    view = finder.findRequiredView(source, R.id.tv_go_upgrade, "method 'onButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_share, "method 'onButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_qr_code, "method 'onButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
