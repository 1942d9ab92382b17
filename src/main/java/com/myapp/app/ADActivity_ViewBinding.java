/*
 * Binds ADActivity's views by id. The skip button is looked up, cast to Button and stored in
 * timerAD. Clicks on it and on the ad image are forwarded to onViewClicked through debouncing
 * listeners. findRequiredView fails if either id is missing from the bound layout.
 */
package com.myapp.app;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

public class ADActivity_ViewBinding implements Unbinder {
    public ADActivity_ViewBinding(final ADActivity target, View source) {
        View view = Utils.findRequiredView(source, R.id.timer_AD, "field 'timerAD' and method 'onViewClicked'");
        target.timerAD = Utils.castView(view, R.id.timer_AD, "field 'timerAD'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        view = Utils.findRequiredView(source, R.id.img_AD, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
