// Stand-in for me.jingbin:progress's WebProgress (the real library is not served):
// a thin bar drawing the page-load progress.
package me.jingbin.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WebProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public WebProgress(Context context) {
        this(context, null);
    }

    public WebProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setColor(Color.parseColor("#3F51B5"));
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColor(String colour) {
        try {
            paint.setColor(Color.parseColor(colour));
        } catch (Exception ignored) {
        }
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setWebProgress(int p) {
        progress = Math.max(0, Math.min(100, p));
        if (progress < 100) setVisibility(VISIBLE);
        invalidate();
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() * progress / 100f;
        canvas.drawRect(0, 0, w, getHeight(), paint);
    }
}
