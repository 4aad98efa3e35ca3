/*
 * Connects LoginActivity2's annotated fields and click handler to the views of the layout it has
 * set. bind looks up each id in the source, casts the view and stores five of them into the
 * activity's fields. It routes clicks from five views (login, right link, back, other login,
 * register) to the single onButtonClick, which picks an action by view id. unbind clears the
 * fields afterwards.
 */
package com.zalraria.ui.module.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalraria.oemtwo.R;

public class LoginActivity2$$ViewBinder<T extends LoginActivity2> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each required lookup fails with an error naming the quoted field or method if the id is
        // absent from the layout, so a layout mismatch shows up at bind time rather than as a
        // later null.
        target.llRoot = finder.castView((View) finder.findRequiredView(source, R.id.ll_root, "field 'llRoot'"), R.id.ll_root, "field 'llRoot'");
        target.cetTel = finder.castView((View) finder.findRequiredView(source, R.id.cet_tel, "field 'cetTel'"), R.id.cet_tel, "field 'cetTel'");
        // The login view needs both a field and a listener, so it is looked up once and reused for
        // both.
        View view = (View) finder.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onButtonClick'");
        target.tvLogin = finder.castView(view, R.id.tv_login, "field 'tvLogin'");
        // DebouncingOnClickListener drops clicks that arrive while an earlier click is still being
        // dispatched, so a fast double tap leads to one onButtonClick call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonClick(p0);
            }
        });
        target.cetPwd = finder.castView((View) finder.findRequiredView(source, R.id.cet_pwd, "field 'cetPwd'"), R.id.cet_pwd, "field 'cetPwd'");
        target.tvServiceTel = finder.castView((View) finder.findRequiredView(source, R.id.tv_service_tel, "field 'tvServiceTel'"), R.id.tv_service_tel, "field 'tvServiceTel'");
        ((View) finder.findRequiredView(source, R.id.txt_right_link, "method 'onButtonClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonClick(p0);
            }
        });
        ((View)  finder.findRequiredView(source, R.id.icon_back, "method 'onButtonClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonClick(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.tv_other_login, "method 'onButtonClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonClick(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.tv_register, "method 'onButtonClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only fields are cleared; the views bound just for clicks keep their listeners, and those
        // listeners still hold the target.
        target.llRoot = null;
        target.cetTel = null;
        target.tvLogin = null;
        target.cetPwd = null;
        target.tvServiceTel = null;
    }
}
