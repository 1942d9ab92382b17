/*
 * Runs a swipeable intro. onCreate binds views, and initGuidePages collects up to ten mipmap
 * images named img_guide_1, img_guide_2 and so on, stopping at the first missing one. Each image
 * becomes a full-size ImageView page in a ViewPager, and initPointIndicators adds one dot per
 * page. onPageSelected lights the current dot and shows the start button only on the last page;
 * clicking it opens MainActivity and closes this screen. initView has to run after
 * ButterKnife.bind because it uses the bound ViewPager.
 */
package com.myapp.app;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.myapp.wrap.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import core.app.ui.GuideViewPagerAdapter;

/**
 * 自定义引导页面
 * （由原生ViewPager实现）
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * 图片集合
     */
    public List<Integer> guideImageIds;
    /**
     * 视图集合
     */
    public List<View> guidePages;

    @BindView(R.id.ib_guide_start)
    public Button guideIbStart;
    @BindView(R.id.vp_guide)
    public ViewPager guideVp;
    @BindView(R.id.ll_guide_point)
    public LinearLayout llGuidePoint;

    /**
     * 圆点指示
     */
    public ImageView dotView;
    /**
     * 圆点图片
     */
    public ImageView[] pointViews;
    /**
     * 添加指示圆点
     */
    public final void initPointIndicators() {
        // Looks up the same container ButterKnife bound; dots are appended to whatever it already
        // holds.
        llGuidePoint = findViewById(R.id.ll_guide_point);
        // Sized by the page count, so each index matches the ViewPager position used in
        // onPageSelected.
        pointViews = new ImageView[guidePages.size()];
        for (int i = 0; i < guidePages.size(); i++) {
            dotView = new ImageView(this);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // setMargins takes raw pixels, so the 20 px gaps on each side are not scaled by screen
            // density.
            params.setMargins(20, 0, 20, 0);
            dotView.setLayoutParams(params);
            pointViews[i] = dotView;
            // The first dot starts lit because the ViewPager opens on page 0.
            if (i == 0) {
                pointViews[i].setBackgroundResource(R.drawable.ic_spot_light);
            } else {
                pointViews[i].setBackgroundResource(R.drawable.ic_spot_dark);
            }
            llGuidePoint.addView(pointViews[i]);
        }
    }

    /**
     * 导航页
     */
    public final void initGuidePages() {
        guideImageIds = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            // getIdentifier returns 0 for a missing name, so the scan stops at the first gap: with
            // img_guide_1 to 3 present and 4 absent there are three pages, even if img_guide_5
            // exists.
            int resId = getResources().getIdentifier("img_guide_" + i, "mipmap", getPackageName());
            if (resId <= 0)
                break;
            guideImageIds.add(resId);
        }

        // 初始化页面
        guidePages = new ArrayList<>();
        // One LayoutParams object is shared by every page view.
        LayoutParams params =
            new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        for (int i = 0; i < guideImageIds.size(); i++) {
            ImageView view = new ImageView(this);
            view.setLayoutParams(params);
            view.setBackgroundResource(guideImageIds.get(i));
            guidePages.add(view);
        }
        // 设置数据
        guideVp.setAdapter(new GuideViewPagerAdapter(guidePages));
        // Registering this activity as listener is what drives the dot and button updates on each
        // page change.
        guideVp.addOnPageChangeListener(this);
    }

    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setupFullscreenWindow();
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);
        initView();

        // The guide module and its color must be non-null; an empty string keeps the button's
        // default look, and Color.parseColor throws on a string it cannot read.
        String colorCode = AppConfig.Instance.guide.color;
        if (!colorCode.isEmpty()) {
            int color = Color.parseColor(colorCode);
            // The cast assumes the button background is a GradientDrawable; the stroke is 2 px
            // wide and matches the text color.
            GradientDrawable background = (GradientDrawable) guideIbStart.getBackground();
            background.setStroke(2, color);
            guideIbStart.setTextColor(color);
        }
    }

    /**
     * 初始化页面
     */
    public void initView() {
        initGuidePages();
        initPointIndicators();
    }

    /**
     * ViewPager进行滚动时调用
     * 第一个参数：position 正在滑动的item的position
     * 第二个参数：positionOffset 滑动距离的百分比
     * 第三个参数：positionOffsetPixels 滑动距离的像素
     */
    @Override
    public void onPageScrolled(
            int position,
            float positionOffset,
            int positionOffsetPixels) {
    }

    /**
     * ViewPager页面改变时，原来的圆点图片变为暗色，将新的圆点图片设为亮色
     *
     * 第一个参数：position 是哪一个的position
     */
    @Override
    public void onPageSelected(int position) {
        // Lights the dot at position and darkens all others; with 3 pages and position 2, dots 0
        // and 1 go dark and dot 2 is lit.
        for (int i = 0; i<guideImageIds.size(); i++) {
            //设置该position的圆点为亮色
            pointViews[position].setBackgroundResource(R.drawable.ic_spot_light);
            if (position != i) {
                //其余圆点设为暗色
                pointViews[i].setBackgroundResource(R.drawable.ic_spot_dark);
            }
        }
        //最后一个页面显示开始体验按钮，否则隐藏
        if (position == guideImageIds.size() - 1) {
            guideIbStart.setVisibility(View.VISIBLE);
        } else {
            guideIbStart.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @OnClick(R.id.ib_guide_start)
    public void onViewClicked(View view) {
        // The binding also routes clicks on the dot container here, and this id check keeps those
        // clicks from navigating.
        if (view.getId() == R.id.ib_guide_start) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
