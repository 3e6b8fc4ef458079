/*
 * Builds a blue title bar in code: the constructor sets 12 dp padding, centring and background,
 * then adds one white TextView that setTitle writes and getTitle reads back as a String.
 */
package com.dorririx.mysmartstar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title bar shown at the top of each screen in place of the window title: one centred TextView.
 */
public class ActivityTitle extends LinearLayout {
    private TextView title;

    public ActivityTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // applyDimension turns 12 dp into pixels for this screen's density, e.g. 24 px at density
        // 2.0, and the cast drops any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xff0099ff);
        setPadding(padding, padding, padding, padding);

        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // One line with an end ellipsis keeps a long title from wrapping and making the bar
        // taller.
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public String getTitle() {
        return title.getText().toString();
    }
}
