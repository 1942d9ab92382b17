/*
 * Wires GuideActivity's views by id. It stores the start button, the ViewPager and the dot
 * container in the activity's fields. Clicks on the start button and on the dot container go to
 * onViewClicked through debouncing listeners. Each lookup fails if its id is missing or the view
 * has another type, and unbind clears nothing.
 */
package com.myapp.app;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

public class GuideActivity_ViewBinding implements Unbinder {
    public GuideActivity_ViewBinding(final GuideActivity target, View source) {
        View view = Utils.findRequiredView(source, R.id.ib_guide_start, "field 'guideIbStart' and method 'onViewClicked'");
        target.guideIbStart = Utils.castView(view, R.id.ib_guide_start, "field 'guideIbStart'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        target.guideVp = Utils.findRequiredViewAsType(source, R.id.vp_guide, "field 'guideVp'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.ll_guide_point, "field 'llGuidePoint' and method 'onViewClicked'");
        target.llGuidePoint = Utils.castView(view, R.id.ll_guide_point, "field 'llGuidePoint'", LinearLayout.class);
        // Clicks on the dot container reach onViewClicked as well, which ignores them because it
        // only acts on the start button id.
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
