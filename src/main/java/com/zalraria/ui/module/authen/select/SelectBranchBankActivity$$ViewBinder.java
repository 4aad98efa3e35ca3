/*
 * Connects SelectBranchBankActivity's views to its fields and its click handling. bind looks up
 * the list view and the search box and assigns them to mListView and etSearch. It then gives the
 * back icon and the search text one debounced listener each, and both listeners call
 * onButtonClick. unbind clears the two fields, but the click listeners stay on the views.
 */
package com.zalraria.ui.module.authen.select;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalraria.oemtwo.R;

public class SelectBranchBankActivity$$ViewBinder<T extends com.zalraria.ui.module.authen.select.SelectBranchBankActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not found in source, so the layout must contain all
    // four ids.
    view = (View) finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = (ListView) finder.castView(view, R.id.listview, "field 'mListView'");
    view = (View) finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
    target.etSearch = (EditText) finder.castView(view, R.id.et_search, "field 'etSearch'");
    view = (View) finder.findRequiredView(source, R.id.icon_back, "method 'onButtonClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onButtonClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.tv_search, "method 'onButtonClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onButtonClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.mListView = null;
    target.etSearch = null;
  }
}
