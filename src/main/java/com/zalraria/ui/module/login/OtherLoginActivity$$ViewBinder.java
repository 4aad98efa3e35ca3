/*
 * Connects OtherLoginActivity's four view fields and its click handler to the layout. The login
 * and SMS views are each looked up once, stored in their fields and given a debounced listener;
 * the back icon gets only a listener. All three listeners forward to onButtonClick, which picks an
 * action by view id, and unbind clears the four fields.
 */
package com.zalraria.ui.module.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalraria.oemtwo.R;

public class OtherLoginActivity$$ViewBinder<T extends OtherLoginActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One view variable is reused for each view that needs both a field and a listener, so
        // each listener must be attached before the next lookup overwrites it.
        View view;
        view = (View) finder.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onButtonClick'");
        target.tvLogin = finder.castView(view, R.id.tv_login, "field 'tvLogin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_sms, "field 'tvSms' and method 'onButtonClick'");
        target.tvSms = finder.castView(view, R.id.tv_sms, "field 'tvSms'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonClick(p0);
            }
        });
        target.cetTel = finder.castView((View) finder.findRequiredView(source, R.id.cet_tel, "field 'cetTel'"), R.id.cet_tel, "field 'cetTel'");
        target.cetSms = finder.castView((View) finder.findRequiredView(source, R.id.cet_sms, "field 'cetSms'"), R.id.cet_sms, "field 'cetSms'");
        ((View) finder.findRequiredView(source, R.id.icon_back, "method 'onButtonClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.tvLogin = null;
        target.tvSms = null;
        target.cetTel = null;
        target.cetSms = null;
    }
}
