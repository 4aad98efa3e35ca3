/*
 * Ties the back icon on the signature screen to the activity's onButtonClick handler. It uses a
 * debouncing listener, so a second tap that comes right after the first is ignored. unbind has
 * nothing to release.
 */
package com.zalraria.ui.module.trans;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalraria.oemtwo.R;

public class ElectronicSignatureActivity$$ViewBinder<T extends ElectronicSignatureActivity> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.icon_back, "method 'onButtonClick'");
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
