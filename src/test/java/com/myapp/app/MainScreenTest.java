/*
 * Robolectric tests of the parts of MainActivity that config turns on: header bar, bottom
 * navigation, drawer, dropdown menu, bottom sheet, privacy, ad and guide overlays, and window
 * flags. start() wraps a module fragment into a config document, parses it and builds
 * MainActivity. In-app navigation is checked through the web view's last loaded URL, and outside
 * browsing through the data of the next started intent. In these tests action 6 loads in the web
 * view, 7 opens a browser, and 97, 98 and 99 open the dropdown, the bottom sheet and the drawer.
 */
package com.myapp.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.*;
import android.view.animation.Transformation;
import android.widget.*;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.myapp.wrap.dibaqu.ConfigAdapter;
import com.myapp.wrap.webview.WebViewInjectInterface;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import java.time.Duration;
import sheet.bottom.menu.BottomSheetMenuBuilder;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Base URL; each expected URL is this plus a short suffix.
     */
    static final String U = "https://t.io/";

    /**
     * One open button in single-quote form. The label is L followed by the action, so btn("7",
     * ...) is labelled L7.
     */
    static String btn(String action, String icon, String url) {
        return "{'action':'" + action + "','icon':'" + icon + "','label':'L" + action
                + "','url':'" + url + "','open':'1'}";
    }

    /**
     * Shared menu for drawer and dropdown: row 0 is action 6 to U + "a", row 1 is action 7 to U +
     * "b".
     */
    static final String MENU = "{'open':'1','backgroundColor':'#102030','color':'#405060','lineColor':'#DDDDDD','showIcon':'0','list':["
            + btn("6", "ic_home", U + "a") + "," + btn("7", "ic_share", U + "b") + "]}";

    @Before
    public void reset() {
        // Clears the app_local_config preferences so state saved by an earlier test does not carry
        // over.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_local_config", Context.MODE_PRIVATE)
                .edit().clear().commit();
        // The static last dialog is cleared so bottomDialog sees only the sheet it opens.
        BottomSheetMenuBuilder.lastDialog = null;
        // ButterKnife's static click debounce re-enables by a post a looper reset drops
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    /**
     * After the click, one second of looper time lets delayed work and the click debounce reset
     * run.
     */
    static void click(View v) {
        v.performClick();
        idle(1000);
    }

    static void endAnim(View v) { // no draw pass runs animations here
        Transformation t = new Transformation();
        // Sampling at time 0 starts the animation and sampling far past its duration ends it, so
        // any end listener fires.
        v.getAnimation().getTransformation(0, t);
        v.getAnimation().getTransformation(100000, t);
    }

    static boolean drawerOpen(MainActivity a) { // no draw pass settles the slide here
        idle(1000);
        // computeScroll steps the drawer's slide toward its target position.
        a.mDrawLayout.computeScroll();
        idle(10); // the settled state is posted
        return a.mDrawLayout.isDrawerOpen(Gravity.START);
    }

    /**
     * Header fragment with title and colours; btns supplies its left and right button arrays.
     */
    static String head(String btns) {
        return ",'header':{'open':'1','title':'Head','backgroundColor':'#112233','color':'#FFEEDD'," + btns + "}";
    }

    /**
     * modules must begin with a comma because it follows appUrl. Every single quote becomes a
     * double quote, so values cannot contain one.
     */
    static ActivityController<MainActivity> start(String modules) {
        ConfigAdapter.parseConfig(("{'secureUrl':'http://127.0.0.1:8765/check','config':{'appUrl':'"
                + U + "'" + modules + "}}").replace('\'', '"'));
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static String loaded(MainActivity a) {
        return shadowOf(a.webController.getWebView()).getLastLoadedUrl();
    }

    /**
     * Consumes the next started intent; it fails with a NullPointerException when nothing was
     * started.
     */
    static String browsed() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
    }

    static void gone(View v) { assertEquals(View.GONE, v.getVisibility()); }

    static void shown(View v) { assertEquals(View.VISIBLE, v.getVisibility()); }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void tapRow(RecyclerView rv, int pos) {
        idle(100); // lets the list lay out its rows
        // findViewHolderForAdapterPosition gives null for a row not yet laid out, which is why the
        // idle above is needed.
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    @Test
    public void headerBar() {
        MainActivity a = start(",'drawer':" + MENU + ",'dropdownBar':" + MENU
                + head("'left':[" + btn("99", "ic_menu", "") + "," + btn("6", "ic_home", U + "x") + "],"
                + "'right':[" + btn("7", "ic_share", U + "y") + "," + btn("97", "ic_more", "") + "]")).get();
        TextView title = a.findViewById(R.id.jeecg_header_title);
        assertEquals("Head", title.getText().toString());
        assertEquals(Color.parseColor("#FFEEDD"), title.getCurrentTextColor());
        assertEquals(Color.parseColor("#112233"), ((ColorDrawable) a.mToolbar.getBackground()).getColor());
        for (int id : new int[]{R.id.ib_btn_left0, R.id.ib_btn_left1, R.id.ib_btn_right0, R.id.ib_btn_right1})
            assertNotNull(((ImageView) a.findViewById(id)).getDrawable());
        // Left slot 0 has action 99, which opens the drawer.
        a.findViewById(R.id.ib_btn_left0).callOnClick();
        assertTrue(drawerOpen(a));
        a.findViewById(R.id.ib_btn_left1).callOnClick(); // first tap closes the open drawer
        assertFalse(drawerOpen(a));
        // With the drawer closed, the action 6 button now loads U + "x".
        a.findViewById(R.id.ib_btn_left1).callOnClick();
        assertEquals(U + "x", loaded(a));
        // Action 97 on the right opens the dropdown and records the side it was opened from.
        a.findViewById(R.id.ib_btn_right1).callOnClick();
        shown(a.mMenuView);
        assertEquals("right", a.dropdownSide);
        a.findViewById(R.id.ib_btn_right0).callOnClick(); // closes the dropdown
        // Finishing the close animation lets the next tap act as the button's own action.
        endAnim(a.mMenudown);
        // Action 7 sends U + "y" to the browser.
        a.findViewById(R.id.ib_btn_right0).callOnClick();
        assertEquals(U + "y", browsed());
        // A header with open 0 hides the toolbar, and an unknown icon name leaves its button with
        // no drawable.
        gone(start(",'header':{'open':'0'}").get().mToolbar);
        assertNull(((ImageView) start(head("'left':[" + btn("6", "nope", U) + "]")).get().findViewById(R.id.ib_btn_left0)).getDrawable());
    }

    @Test
    public void bottomNav() {
        // Two items, with showType 3.
        MainActivity a = start(",'footer':{'open':'1','color':'#888888','selectedColor':'#1E88E5','backgroundColor':'#FFFFFF','showType':'3','list':["
                + btn("6", "ic_home", U + "a") + "," + btn("7", "nope", U + "c") + "]}").get();
        int on = Color.parseColor("#1E88E5"), off = Color.parseColor("#888888");
        // Five slots exist, and only as many as the list has are shown.
        for (int i = 0; i < 5; i++)
            assertEquals(i < 2 ? View.VISIBLE : View.GONE, a.bottomNavItems.get(i).getVisibility());
        assertEquals("L7", a.bottomNavLabels.get(1).getText().toString());
        // With showType 3, item 0's icon is hidden, and item 0 starts with the selected colour.
        gone(a.bottomNavIcons.get(0));
        assertNull(a.bottomNavIcons.get(1).getDrawable()); // an unknown icon name
        assertEquals(on, a.bottomNavLabels.get(0).getCurrentTextColor());
        // Tapping item 1 (action 7) opens its URL outside and moves the selected colour from item
        // 0 to item 1.
        a.bottomNavItems.get(1).performClick();
        assertEquals(U + "c", browsed());
        assertEquals(on, a.bottomNavLabels.get(1).getCurrentTextColor());
        assertEquals(off, a.bottomNavLabels.get(0).getCurrentTextColor());
        // With no list at all, even slot 0 is hidden.
        gone(start(",'footer':{'open':'1','color':'#888888','selectedColor':'#1E88E5','backgroundColor':'#FFFFFF','showType':'2'}").get().bottomNavItems.get(0));
    }

    @Test
    public void drawer() {
        MainActivity a = start(",'drawer':" + MENU).get();
        // backgroundColor paints the drawer, and its header view is hidden.
        assertEquals(Color.parseColor("#102030"), ((ColorDrawable) a.mNavMenu.getBackground()).getColor());
        gone(a.mNavMenu.getHeaderView(0));
        // Opens the drawer through the page bridge instead of a header button.
        WebViewInjectInterface.instance.drawerLeft("");
        assertTrue(drawerOpen(a));
        // Row 0 (action 6) closes the drawer and loads U + "a".
        tapRow(a.mNavList, 0);
        assertFalse(drawerOpen(a));
        assertEquals(U + "a", loaded(a));
    }

    @Test
    public void dropdownMenu() {
        MainActivity a = start(",'dropdownBar':" + MENU
                + head("'left':[" + btn("97", "ic_more", "") + "]")).get();
        // Opened from the left, the menu's leftToLeft is 0, the ConstraintLayout id of the parent.
        a.findViewById(R.id.ib_btn_left0).callOnClick();
        shown(a.mMenuView);
        assertEquals(0, ((ConstraintLayout.LayoutParams) a.mMenudown.getLayoutParams()).leftToLeft);
        // A touch-up on the backdrop closes the menu: dropdownOpen drops at once, and the view is
        // hidden only once the close animation ends.
        a.mMenuView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertFalse(a.dropdownOpen);
        endAnim(a.mMenudown);
        gone(a.mMenuView);
        // toggleMenuDown opens the menu directly from the right.
        a.toggleMenuDown("right");
        assertTrue(a.dropdownOpen);
        // Row 1 (action 7) closes the menu and opens U + "b" outside.
        tapRow(a.mDownList, 1);
        assertFalse(a.dropdownOpen);
        assertEquals(U + "b", browsed());
    }

    @Test
    public void bottomDialog() {
        MainActivity a = start(",'bottomBar':{'open':'1','backgroundColor':'#FFFFFF','color':'#123456','list':["
                + btn("7", "ic_share", U + "s") + "," + btn("6", "ic_home", U + "h") + "]}"
                + head("'right':[" + btn("98", "ic_more", "") + "]")).get();
        // Action 98 opens the bottom sheet.
        a.findViewById(R.id.ib_btn_right0).callOnClick();
        assertTrue(BottomSheetMenuBuilder.lastDialog.isShowing());
        View v = BottomSheetMenuBuilder.lastDialog.findViewById(android.R.id.content);
        while (!(v instanceof ScrollView)) v = ((ViewGroup) v).getChildAt(((ViewGroup) v).getChildCount() - 1);
        ViewGroup list = (ViewGroup) ((ViewGroup) v).getChildAt(0);
        assertEquals(2, list.getChildCount());
        // Row 1 is the action 6 entry; its label uses the bar's color and tapping it loads U +
        // "h".
        ViewGroup row = (ViewGroup) list.getChildAt(1);
        assertNotNull(((ImageView) row.getChildAt(0)).getDrawable());
        TextView label = (TextView) row.getChildAt(1);
        assertEquals("L6", label.getText().toString());
        assertEquals(Color.parseColor("#123456"), label.getCurrentTextColor());
        row.performClick();
        assertEquals(U + "h", loaded(a));
    }

    /**
     * %s takes the type, and %% escapes the format sign, so content becomes a%20b%26c, which the
     * overlay shows decoded as a b&c. An empty rightText hides the second link.
     */
    static final String PRIVACY = ",'agreement':{'open':'1','type':'%s','title':'PT','content':'a%%20b%%26c',"
            + "'leftText':'L','leftLink':'" + U + "l','rightText':'','rightLink':'" + U + "r',"
            + "'cancleBtn':'No','confirmBtn':'Yes'}";

    @Test
    public void privacyOverlay() {
        MainActivity a = start(String.format(PRIVACY, "1")).get();
        assertEquals("PT", a.mPrivacyTitle.getText().toString());
        assertEquals("a b&c", a.mPrivacyContent.getText().toString());
        assertEquals("Yes", a.mPrivacyAgree.getText().toString());
        shown(a.mPrivacyURL1);
        gone(a.mPrivacyURL2);
        click(a.mPrivacyURL1);
        assertEquals(U + "l", browsed());
        // Agreeing hides the overlay. With type 1 a later start keeps it hidden, while type 2
        // shows it again.
        click(a.mPrivacyAgree);
        gone(a.mPrivacyView);
        gone(start(String.format(PRIVACY, "1")).get().mPrivacyView);
        shown(start(String.format(PRIVACY, "2")).get().mPrivacyView);
    }

    /**
     * Ad shown for 3 seconds; %s takes the action.
     */
    static final String AD = ",'advertising':{'open':'1','time':'3','action':'%s','url':'" + U + "ad'}";

    @Test
    public void adOverlay() {
        MainActivity a = start(String.format(AD, "7")).get();
        assertNotNull(((ImageView) a.findViewById(R.id.iv_ad)).getDrawable());
        // The label starts at the configured time and drops by one each second.
        assertEquals("跳过 3", a.mTimerAD.getText().toString());
        idle(1000);
        assertEquals("跳过 2", a.mTimerAD.getText().toString());
        // Action 7 opens the ad URL outside, but the overlay stays until the countdown runs out
        // two seconds later.
        click(a.mADView);
        assertEquals(U + "ad", browsed());
        idle(2000);
        gone(a.mADView);

        // Action 6 loads the ad URL in the web view and hides the overlay at once; with action 0,
        // tapping the timer hides it.
        MainActivity b = start(String.format(AD, "6")).get();
        click(b.mADView);
        assertEquals(U + "ad", loaded(b));
        gone(b.mADView);

        MainActivity c = start(String.format(AD, "0")).get();
        click(c.mTimerAD);
        gone(c.mADView);
    }

    @Test
    public void guideOverlay() {
        // An empty colour still builds the three dots with default colours.
        assertEquals(3, start(",'guide':{'open':'1','color':''}").get().llGuidePoint.getChildCount()); // default colours
        // Called by hand because this test starts MainActivity more than once and must not keep
        // the state saved by the first start.
        reset();
        String guide = ",'guide':{'open':'1','color':'#FF6600'}";
        MainActivity a = start(guide).get();
        shown(a.mGuideView);
        assertEquals(3, a.llGuidePoint.getChildCount());
        // The previous button is hidden on page 0 and shown from page 1.
        gone(a.guidePre);
        click(a.guideNext);
        // computeScroll settles the page change so getCurrentItem reflects it.
        a.guideVp.computeScroll();
        assertEquals(1, a.guideVp.getCurrentItem());
        shown(a.guidePre);
        click(a.guideNext);
        a.guideVp.computeScroll();
        // On the last page the next button gives way to the start button.
        gone(a.guideNext);
        shown(a.guideIbStart);
        click(a.guideIbStart);
        gone(a.mGuideView);
        // Once start was tapped, a new start with the same guide config keeps the overlay hidden.
        gone(start(guide).get().mGuideView);
    }

    @Test
    public void windowFlags() {
        // Type 1 uses backgroundColor; dark-content sets the light-status-bar flag, hideBottom
        // hides navigation and keepScreen keeps the screen on.
        ActivityController<MainActivity> c = start(",'statusBar':{'open':'1','type':'1','backgroundColor':'#123456','barStyle':'dark-content'}"
                + ",'hideBottom':{'open':'1'},'keepScreen':{'open':'1'}");
        Window w = c.get().getWindow();
        int ui = w.getDecorView().getSystemUiVisibility();
        assertEquals(Color.parseColor("#123456"), w.getStatusBarColor());
        assertTrue((ui & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        assertTrue((ui & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        assertTrue((w.getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Pausing clears the keep-screen-on flag.
        c.pause();
        assertEquals(0, w.getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Type 2 makes the status bar transparent, and light-content leaves the light-status-bar
        // flag off.
        MainActivity a = start(head("'left':[]") + ",'statusBar':{'open':'1','type':'2','barStyle':'light-content'}").get();
        gone(a.mToolbar); // a transparent status bar drops the header
        w = a.getWindow();
        assertEquals(Color.TRANSPARENT, w.getStatusBarColor());
        assertEquals(0, w.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
