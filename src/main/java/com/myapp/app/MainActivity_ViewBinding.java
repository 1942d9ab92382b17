/*
 * Looks up each view that MainActivity uses from the inflated source view by resource id and
 * stores it in the matching field of the target activity, then attaches click listeners that
 * forward to the activity's handler methods. All binding happens inside the constructor, so every
 * field is set, and every listener attached, by the time it returns. Clicks are grouped by
 * purpose: the privacy links and buttons go to onPrivacyBtnClick, the guide controls to
 * onGuideViewClicked, the countdown button and ad container to onADViewClicked, and the no-network
 * reload view to onReloadClicked.
 */
package com.myapp.app;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.google.android.material.navigation.NavigationView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.wang.avi.AVLoadingIndicatorView;

import me.jingbin.progress.WebProgress;

/**
 * 使用注解绑定主页控件
 */
public class MainActivity_ViewBinding implements Unbinder
{
    /**
     * source must already hold the activity's inflated layout; if an id is absent or the view has
     * another type, Butterknife's Utils throws IllegalStateException with the given description
     * string, so binding stops at the first bad view instead of leaving a null field.
     */
    public MainActivity_ViewBinding(final MainActivity target, View source)
    {
        target.mDrawLayout = Utils.findRequiredViewAsType(source, R.id.drawlayout, "field 'mDrawLayout'", DrawerLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mtoolbar, "field 'mToolbar'", Toolbar.class);
        target.mMenudown = Utils.findRequiredViewAsType(source, R.id.menu_down, "field 'mMenudown'", NavigationView.class);
        target.mMenuView = Utils.findRequiredViewAsType(source, R.id.menu_view, "field 'mMenuView'", ConstraintLayout.class);
        target.mWebviewRoot = Utils.findRequiredViewAsType(source, R.id.loading_root, "field 'mWebviewRoot'", SmartRefreshLayout.class);
        target.mWebProgress = Utils.findRequiredViewAsType(source, R.id.wp_loading, "field 'mWebProgress'", WebProgress.class);
        target.mWebLoadingAni = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mWebLoadingAni'", AVLoadingIndicatorView.class);
        target.mWebViewNoNet = Utils.findRequiredViewAsType(source, R.id.loading_nonet, "field 'mWebViewNoNet'", ConstraintLayout.class);
        target.mADView = Utils.findRequiredViewAsType(source, R.id.cl_guide_ad, "field 'mADView'", ConstraintLayout.class);
        target.mGuideView = Utils.findRequiredViewAsType(source, R.id.cl_guide_view, "field 'mGuideView'", RelativeLayout.class);
        target.mPrivacyView = Utils.findRequiredViewAsType(source, R.id.cl_privacy, "field 'mPrivacyView'", ConstraintLayout.class);
        target.mPrivacyTitle = Utils.findRequiredViewAsType(source, R.id.tv_privacy_title, "field 'mPrivacyTitle'", TextView.class);
        target.mPrivacyContent = Utils.findRequiredViewAsType(source, R.id.tv_privacy_content, "field 'mPrivacyContent'", TextView.class);
        // One untyped reference is reused for each view that needs both a field and a listener, so
        // the same lookup can be cast into the field and then receive setOnClickListener.
        View view;
        view = Utils.findRequiredView(source, R.id.tv_privacy_url1, "field 'mPrivacyURL1' and method 'onPrivacyBtnClick'");
        target.mPrivacyURL1 = Utils.castView(view, R.id.tv_privacy_url1, "field 'mPrivacyURL1'", TextView.class);
        // Butterknife's DebouncingOnClickListener keeps one enabled flag shared by all its
        // instances and re-enables it on a later main-thread post, so two taps landing before that
        // post produce a single handler call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView)
            {
                // The clicked view is passed through so onPrivacyBtnClick can tell the four
                // privacy views apart, for example by id.
                target.onPrivacyBtnClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_privacy_url2, "field 'mPrivacyURL2' and method 'onPrivacyBtnClick'");
        target.mPrivacyURL2 = Utils.castView(view, R.id.tv_privacy_url2, "field 'mPrivacyURL2'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView)
            {
                target.onPrivacyBtnClick(clickedView);
            }
        });
        // Refuse and agree use the same handler as the two URL links, making four views for one
        // method.
        view = Utils.findRequiredView(source, R.id.btn_privacy_refuse, "field 'mPrivacyRefuse' and method 'onPrivacyBtnClick'");
        target.mPrivacyRefuse = Utils.castView(view, R.id.btn_privacy_refuse, "field 'mPrivacyRefuse'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView)
            {
                target.onPrivacyBtnClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_privacy_agree, "field 'mPrivacyAgree' and method 'onPrivacyBtnClick'");
        target.mPrivacyAgree = Utils.castView(view, R.id.btn_privacy_agree, "field 'mPrivacyAgree'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView)
            {
                target.onPrivacyBtnClick(clickedView);
            }
        });
        // Shares onADViewClicked with cl_guide_ad below.
        view = Utils.findRequiredView(source, R.id.btn_down_timer, "field 'mTimerAD' and method 'onADViewClicked'");
        target.mTimerAD = Utils.castView(view, R.id.btn_down_timer, "field 'mTimerAD'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView)
            {
                target.onADViewClicked(clickedView);
            }
        });
        // Start, the point strip, next and previous all route to onGuideViewClicked with their own
        // view as the argument.
        view = Utils.findRequiredView(source, R.id.guideIbStart, "field 'guideIbStart' and method 'onGuideViewClicked'");
        target.guideIbStart = Utils.castView(view, R.id.guideIbStart, "field 'guideIbStart'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView)
            {
                target.onGuideViewClicked(clickedView);
            }
        });
        // The guide pager is bound as a field only, with no click listener.
        target.guideVp = Utils.findRequiredViewAsType(source, R.id.guide_vp, "field 'guideVp'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.ll_guide_point, "field 'llGuidePoint' and method 'onGuideViewClicked'");
        target.llGuidePoint = Utils.castView(view, R.id.ll_guide_point, "field 'llGuidePoint'", LinearLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView)
            {
                target.onGuideViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.guideNext, "field 'guideNext' and method 'onGuideViewClicked'");
        target.guideNext = Utils.castView(view, R.id.guideNext, "field 'guideNext'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView)
            {
                target.onGuideViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.guidePre, "field 'guidePre' and method 'onGuideViewClicked'");
        target.guidePre = Utils.castView(view, R.id.guidePre, "field 'guidePre'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView)
            {
                target.onGuideViewClicked(clickedView);
            }
        });
        // Plain typed lookups with no listeners.
        target.mDownList = Utils.findRequiredViewAsType(source, R.id.down_recycle, "field 'mDownList'", RecyclerView.class);
        target.mNavMenu = Utils.findRequiredViewAsType(source, R.id.navigate_view, "field 'mNavMenu'", NavigationView.class);
        target.mNavList = Utils.findRequiredViewAsType(source, R.id.navigate_recycle, "field 'mNavList'", RecyclerView.class);
        // The ad container has no field; only its click listener is bound, so the description
        // names just the method.
        view = Utils.findRequiredView(source, R.id.cl_guide_ad, "method 'onADViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView)
            {
                target.onADViewClicked(clickedView);
            }
        });
        // The reload view is also listener-only, and its handler receives the clicked view.
        view = Utils.findRequiredView(source, R.id.loading_reload, "method 'onReloadClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView)
            {
                target.onReloadClicked(clickedView);
            }
        });
    }

    /**
     * Nothing is cleared here, so the activity's fields keep their views and the listeners stay
     * attached.
     */
    @Override
    public void unbind()
    {
    }
}
