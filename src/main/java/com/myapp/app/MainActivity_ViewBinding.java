package com.myapp.app;

import binding.internal.ViewClickListener;
import binding.internal.ViewUtils;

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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.wang.avi.AVLoadingIndicatorView;

import me.jingbin.progress.WebProgress;

/**
 * 使用注解绑定主页控件
 */
public class MainActivity_ViewBinding implements Unbinder
{
    /**
     * Looks up every view of the main screen in source by its id, stores it in the matching field
     * of target and attaches the click handlers. Each description string names the field and
     * handler method that depend on that id.
     */
    public MainActivity_ViewBinding(final MainActivity target, View source)
    {
        target.mDrawLayout = ViewUtils.findRequiredViewAsType(source, R.id.fm_drawLayout, "field 'mDrawLayout'", DrawerLayout.class);
        target.mToolbar = ViewUtils.findRequiredViewAsType(source, R.id.tb_mainToolbar, "field 'mToolbar'", Toolbar.class);
        target.mMenudown = ViewUtils.findRequiredViewAsType(source, R.id.lv_drawdown, "field 'mMenudown'", NavigationView.class);
        target.mMenuView = ViewUtils.findRequiredViewAsType(source, R.id.cl_maincontent, "field 'mMenuView'", ConstraintLayout.class);
        target.mWebviewRoot = ViewUtils.findRequiredViewAsType(source, R.id.sl_webviewroot, "field 'mWebviewRoot'", SmartRefreshLayout.class);
        target.mWebProgress = ViewUtils.findRequiredViewAsType(source, R.id.wp_webprogress, "field 'mWebProgress'", WebProgress.class);
        target.mWebLoadingAni = ViewUtils.findRequiredViewAsType(source, R.id.vi_hlwebLadingani, "field 'mWebLoadingAni'", AVLoadingIndicatorView.class);
        target.mWebViewNoNet = ViewUtils.findRequiredViewAsType(source, R.id.cl_webviewnonet, "field 'mWebViewNoNet'", ConstraintLayout.class);
        target.mADView = ViewUtils.findRequiredViewAsType(source, R.id.cl_adview, "field 'mADView'", ConstraintLayout.class);
        target.mGuideView = ViewUtils.findRequiredViewAsType(source, R.id.cl_guideview, "field 'mGuideView'", RelativeLayout.class);
        target.mPrivacyView = ViewUtils.findRequiredViewAsType(source, R.id.cl_privacyview, "field 'mPrivacyView'", ConstraintLayout.class);
        target.mPrivacyTitle = ViewUtils.findRequiredViewAsType(source, R.id.tv_privacytitle, "field 'mPrivacyTitle'", TextView.class);
        target.mPrivacyContent = ViewUtils.findRequiredViewAsType(source, R.id.tv_privacycontent, "field 'mPrivacyContent'", TextView.class);
        // Reused for each view that needs both a field and a listener. The view is found once and
        // cast into the field, and the listener goes on that same view object. target is final so
        // the anonymous listeners can capture it, and each listener keeps target reachable for as
        // long as its view holds it.
        View view;
        view = ViewUtils.findRequiredView(source, R.id.tv_privacyurl1, "field 'mPrivacyURL1' and method 'onPrivacyBtnClick'");
        target.mPrivacyURL1 = ViewUtils.castView(view, R.id.tv_privacyurl1, "field 'mPrivacyURL1'", TextView.class);
        // All four privacy views call onPrivacyBtnClick, so that method can tell them apart only
        // through the clicked view passed in.
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View clickedView)
            {
                target.onPrivacyBtnClick(clickedView);
            }
        });
        view = ViewUtils.findRequiredView(source, R.id.tv_privacyurl2, "field 'mPrivacyURL2' and method 'onPrivacyBtnClick'");
        target.mPrivacyURL2 = ViewUtils.castView(view, R.id.tv_privacyurl2, "field 'mPrivacyURL2'", TextView.class);
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View clickedView)
            {
                target.onPrivacyBtnClick(clickedView);
            }
        });
        view = ViewUtils.findRequiredView(source, R.id.bt_privacyrefuse, "field 'mPrivacyRefuse' and method 'onPrivacyBtnClick'");
        target.mPrivacyRefuse = ViewUtils.castView(view, R.id.bt_privacyrefuse, "field 'mPrivacyRefuse'", Button.class);
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View clickedView)
            {
                target.onPrivacyBtnClick(clickedView);
            }
        });
        view = ViewUtils.findRequiredView(source, R.id.bt_privacyagree, "field 'mPrivacyAgree' and method 'onPrivacyBtnClick'");
        target.mPrivacyAgree = ViewUtils.castView(view, R.id.bt_privacyagree, "field 'mPrivacyAgree'", Button.class);
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View clickedView)
            {
                target.onPrivacyBtnClick(clickedView);
            }
        });
        // Shares onADViewClicked with bt_jumpAD below.
        view = ViewUtils.findRequiredView(source, R.id.bt_timerAD, "field 'mTimerAD' and method 'onADViewClicked'");
        target.mTimerAD = ViewUtils.castView(view, R.id.bt_timerAD, "field 'mTimerAD'", Button.class);
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View clickedView)
            {
                target.onADViewClicked(clickedView);
            }
        });
        // Four guide views route to onGuideViewClicked: the start button, the point container, and
        // the next and previous buttons. guideVp between them gets no listener.
        view = ViewUtils.findRequiredView(source, R.id.guide_ib_start, "field 'guideIbStart' and method 'onGuideViewClicked'");
        target.guideIbStart = ViewUtils.castView(view, R.id.guide_ib_start, "field 'guideIbStart'", Button.class);
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View clickedView)
            {
                target.onGuideViewClicked(clickedView);
            }
        });
        target.guideVp = ViewUtils.findRequiredViewAsType(source, R.id.guide_vp, "field 'guideVp'", ViewPager.class);
        // A LinearLayout container, not a button, also receives onGuideViewClicked.
        view = ViewUtils.findRequiredView(source, R.id.ll_guide_point, "field 'llGuidePoint' and method 'onGuideViewClicked'");
        target.llGuidePoint = ViewUtils.castView(view, R.id.ll_guide_point, "field 'llGuidePoint'", LinearLayout.class);
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View clickedView)
            {
                target.onGuideViewClicked(clickedView);
            }
        });
        view = ViewUtils.findRequiredView(source, R.id.bt_guide_next, "field 'guideNext' and method 'onGuideViewClicked'");
        target.guideNext = ViewUtils.castView(view, R.id.bt_guide_next, "field 'guideNext'", Button.class);
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View clickedView)
            {
                target.onGuideViewClicked(clickedView);
            }
        });
        view = ViewUtils.findRequiredView(source, R.id.bt_guide_pre, "field 'guidePre' and method 'onGuideViewClicked'");
        target.guidePre = ViewUtils.castView(view, R.id.bt_guide_pre, "field 'guidePre'", Button.class);
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View clickedView)
            {
                target.onGuideViewClicked(clickedView);
            }
        });
        // Each lookup depends only on source, so the order of these bindings carries no
        // dependency.
        target.mDownList = ViewUtils.findRequiredViewAsType(source, R.id.rv_mainDownlist, "field 'mDownList'", RecyclerView.class);
        target.mNavMenu = ViewUtils.findRequiredViewAsType(source, R.id.lv_drawnav, "field 'mNavMenu'", NavigationView.class);
        target.mNavList = ViewUtils.findRequiredViewAsType(source, R.id.rv_maindraw_list, "field 'mNavList'", RecyclerView.class);
        // Bound only for its click. No field keeps this view, so onADViewClicked sees it only as
        // the clicked view.
        view = ViewUtils.findRequiredView(source, R.id.bt_jumpAD, "method 'onADViewClicked'");
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View clickedView)
            {
                target.onADViewClicked(clickedView);
            }
        });
        // Same pattern: the reload button has no field and is reached only through
        // onReloadClicked.
        view = ViewUtils.findRequiredView(source, R.id.btn_noNetReload, "method 'onReloadClicked'");
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View clickedView)
            {
                target.onReloadClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind()
    {
    }
}
