/*
 * Links LockPatternActivity2's annotated fields to views in its layout and clears those links
 * later. bind finds each required view by id, casts it to the field's type and stores it on the
 * target. The redraw, forget and other-login views also get a click listener that calls the
 * target's onButtonClick. unbind sets all seven fields back to null, so the activity no longer
 * holds the views.
 */
package com.zalraria.ui.module.login.lockpattern;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalraria.oemtwo.R;
import com.zalraria.ui.module.login.lockpattern.view.LockPatternView;
import com.zalraria.widget.iconfont.IconFontView;

public class LockPatternActivity2$$ViewBinder<T extends LockPatternActivity2> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the given description when the id is missing from the
        // layout, so these ids must stay in activity_lock_pattern2.
        target.mLockPatternView = (LockPatternView) finder.castView((View) finder.findRequiredView(source, R.id.lock_pattern_view, "field 'mLockPatternView'"), R.id.lock_pattern_view, "field 'mLockPatternView'");
        // One local variable is reused for the three clickable views, each of which needs both its
        // field and a listener.
        View view;
        view = (View) finder.findRequiredView(source, R.id.tv_redraw, "field 'tvRedraw' and method 'onButtonClick'");
        target.tvRedraw = (TextView) finder.castView(view, R.id.tv_redraw, "field 'tvRedraw'");
        // The debouncing listener drops a repeat click that arrives before the previous one is
        // handled, so a fast double tap calls onButtonClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onButtonClick(v);
            }
        });
        target.iconFontHead = (IconFontView) finder.castView((View) finder.findRequiredView(source, R.id.iconfont_head, "field 'iconFontHead'"), R.id.iconfont_head, "field 'iconFontHead'");
        target.tvUser = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_user, "field 'tvUser'"), R.id.tv_user, "field 'tvUser'");
        view = (View) finder.findRequiredView(source, R.id.tv_forget, "field 'tvForget' and method 'onButtonClick'");
        target.tvForget = (TextView) finder.castView(view, R.id.tv_forget, "field 'tvForget'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onButtonClick(v);
            }
        });
        target.tvTip = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'"), R.id.tv_tip, "field 'tvTip'");
        view = (View) finder.findRequiredView(source, R.id.tv_other_login, "field 'tvOtherLogin' and method 'onButtonClick'");
        target.tvOtherLogin = (TextView) finder.castView(view, R.id.tv_other_login, "field 'tvOtherLogin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onButtonClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mLockPatternView = null;
        target.tvRedraw = null;
        target.iconFontHead = null;
        target.tvUser = null;
        target.tvForget = null;
        target.tvTip = null;
        target.tvOtherLogin = null;
    }
}
