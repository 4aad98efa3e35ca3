package com.zalraria.ui.module.trans;

import android.view.View;

import butterknife.a_2;
import butterknife.internal.c;

import com.zalraria.oemtwo.R;

/**
 * Connects the back icon to onButtonClick. The view is required. unbind is empty because no fields
 * are bound.
 */
public class ElectronicSignatureActivity$$ViewBinder<T extends ElectronicSignatureActivity> implements a_2.d<T> {
  @Override 
  public void bind(final a_2.b_2 finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.icon_back, "method 'onButtonClick'");
    view.setOnClickListener(new c() {
      @Override 
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
