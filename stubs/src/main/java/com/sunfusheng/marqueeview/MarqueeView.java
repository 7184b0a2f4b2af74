// Stand-in for com.sunfusheng.marqueeview.MarqueeView: flips through text lines with the given animations.
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * Unlike the library, no XML styling attributes are read here, so text size, text colour and the
 * flip interval stay at the platform defaults.
 */
public class MarqueeView extends ViewFlipper {

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startWithList(List<? extends CharSequence> lines, int inAnimRes, int outAnimRes) {
        removeAllViews();
        for (CharSequence line : lines) {
            TextView view = new TextView(getContext());
            view.setText(line);
            view.setSingleLine();
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setGravity(Gravity.CENTER_VERTICAL);
            addView(view);
        }
        setInAnimation(getContext(), inAnimRes);
        setOutAnimation(getContext(), outAnimRes);
        startFlipping();
    }
}
