/*
 * Wires the profit screen's layout to ProfitFragment. bind looks up six display views by id and
 * stores them in the fragment's fields. It then puts a click listener on five row containers, and
 * every listener forwards to the single onButtonClick handler, which tells the rows apart by view
 * id. unbind clears the six fields again. bind must run before the fragment touches any of those
 * fields, and every lookup is required, so a layout missing one of the ids fails during binding
 * instead of leaving a field null.
 */
package com.zalraria.ui.module.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalraria.oemtwo.R;

public class ProfitFragment$$ViewBinder<T extends com.zalraria.ui.module.main.ProfitFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field goes through findRequiredView, which throws when the id is absent, and then
    // castView to the field's declared type, so the layout view must match that type, the
    // scrolling number view in particular.
    target.tvSwingCardRemainDate = finder.castView(finder.findRequiredView(source, R.id.tv_swing_card_remain_date, "field 'tvSwingCardRemainDate'"), R.id.tv_swing_card_remain_date, "field 'tvSwingCardRemainDate'");
    target.mNumberScrollSwingCard = finder.castView(finder.findRequiredView(source, R.id.number_scroll_tv_swing_card, "field 'mNumberScrollSwingCard'"), R.id.number_scroll_tv_swing_card, "field 'mNumberScrollSwingCard'");
    target.tvCashMission = finder.castView(finder.findRequiredView(source, R.id.tv_cash_mission, "field 'tvCashMission'"), R.id.tv_cash_mission, "field 'tvCashMission'");
    target.tvMyFriend = finder.castView(finder.findRequiredView(source, R.id.tv_my_friend, "field 'tvMyFriend'"), R.id.tv_my_friend, "field 'tvMyFriend'");
    target.tvShareLoan = finder.castView(finder.findRequiredView(source, R.id.tv_share_loan, "field 'tvShareLoan'"), R.id.tv_share_loan, "field 'tvShareLoan'");
    target.tvTotalProfit = finder.castView(finder.findRequiredView(source, R.id.tv_total_profit, "field 'tvTotalProfit'"), R.id.tv_total_profit, "field 'tvTotalProfit'");
    view = finder.findRequiredView(source, R.id.ll_detail, "method 'onButtonClick'");
    // DebouncingOnClickListener filters rapid repeated taps, so a quick double tap on a row
    // normally reaches onButtonClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_total_profit, "method 'onButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_cash_mission, "method 'onButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_my_friend, "method 'onButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_share_loan, "method 'onButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    // Clears exactly the six fields that bind assigned; the row listeners set in bind stay on
    // their views.
    target.tvSwingCardRemainDate = null;
    target.mNumberScrollSwingCard = null;
    target.tvCashMission = null;
    target.tvMyFriend = null;
    target.tvShareLoan = null;
    target.tvTotalProfit = null;
  }
}
