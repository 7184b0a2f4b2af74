// Stand-in for net.lucode.hackware.magicindicator.MagicIndicator: the frame that shows a CommonNavigator.
package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class MagicIndicator extends FrameLayout {
    private CommonNavigator navigator;

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonNavigator getNavigator() {
        return navigator;
    }

    /**
     * Unlike MagicIndicator, setting the same navigator again re-adds it; null throws.
     */
    public void setNavigator(CommonNavigator n) {
        navigator = n;
        removeAllViews();
        addView(n, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void onPageSelected(int position) {
        if (navigator != null) navigator.onPageSelected(position);
    }
}
