// Stand-in for the bottom-sheet menu library (not the real library, which is not served):
// a material BottomSheetDialog listing the visible items of a Menu (icon + title).
package sheet.bottom.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BottomSheetMenuBuilder {
    /** The last dialog shown by any builder (for tests). */
    public static BottomSheetDialog lastDialog;

    private final Context context;
    private String title;
    private int layoutMode;
    private int columnCount = 1;
    private Integer backgroundColor;
    private Integer itemTextColor;
    private Menu menu;
    private OnSheetItemClickListener listener;
    private DialogInterface.OnCancelListener cancelListener;

    public BottomSheetMenuBuilder(Context context) {
        this.context = context;
    }

    public BottomSheetMenuBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public BottomSheetMenuBuilder setLayoutMode(int mode) {
        this.layoutMode = mode;
        return this;
    }

    public BottomSheetMenuBuilder setColumnCount(int count) {
        this.columnCount = count;
        return this;
    }

    public BottomSheetMenuBuilder setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public BottomSheetMenuBuilder setItemTextColor(int color) {
        this.itemTextColor = color;
        return this;
    }

    public BottomSheetMenuBuilder setMenu(Menu menu, OnSheetItemClickListener listener) {
        this.menu = menu;
        this.listener = listener;
        return this;
    }

    public BottomSheetMenuBuilder setOnCancelListener(DialogInterface.OnCancelListener l) {
        this.cancelListener = l;
        return this;
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
                context.getResources().getDisplayMetrics());
    }

    public BottomSheetDialog show() {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(backgroundColor != null ? backgroundColor : Color.WHITE);
        int textColor = itemTextColor != null ? itemTextColor : Color.BLACK;

        if (title != null && !title.isEmpty()) {
            TextView t = new TextView(context);
            t.setText(title);
            t.setTextColor(textColor);
            t.setTypeface(Typeface.DEFAULT_BOLD);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            t.setPadding(dp(16), dp(14), dp(16), dp(8));
            list.addView(t);
        }

        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                final MenuItem mi = menu.getItem(i);
                if (!mi.isVisible()) continue;
                final int position = i;
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(dp(16), dp(12), dp(16), dp(12));
                row.setClickable(true);
                row.setFocusable(true);
                Drawable icon = mi.getIcon();
                if (icon != null) {
                    ImageView iv = new ImageView(context);
                    iv.setImageDrawable(icon);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(24), dp(24));
                    lp.rightMargin = dp(16);
                    row.addView(iv, lp);
                }
                TextView tv = new TextView(context);
                tv.setText(mi.getTitle());
                tv.setTextColor(textColor);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                row.addView(tv, new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onItemClick(new SheetMenuItem(mi.getItemId(), position, mi.getTitle()));
                        }
                    }
                });
                list.addView(row, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        dialog.setContentView(scroll);
        if (cancelListener != null) dialog.setOnCancelListener(cancelListener);
        lastDialog = dialog;
        dialog.show();
        return dialog;
    }
}
