/*
 * Finds MallActivity's two tab TextViews by ID, casts them into its fields and routes clicks on
 * both to onButtonClick. unbind clears the fields again. findRequiredView fails when an ID is
 * missing from the layout, and the description string names the field and method in that error.
 */
package com.zalraria.ui.module.mall;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalraria.oemtwo.R;

public class MallActivity$$ViewBinder<T extends MallActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_quality_seller, "field 'tvQualitySeller' and method 'onButtonClick'");
    target.tvQualitySeller = finder.castView(view, R.id.tv_quality_seller, "field 'tvQualitySeller'");
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a fast double tap does not run
    // onButtonClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_self_product, "field 'tvSelfProduct' and method 'onButtonClick'");
    target.tvSelfProduct = finder.castView(view, R.id.tv_self_product, "field 'tvSelfProduct'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
  }

  /**
   * unbind only nulls the fields; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.tvQualitySeller = null;
    target.tvSelfProduct = null;
  }
}
