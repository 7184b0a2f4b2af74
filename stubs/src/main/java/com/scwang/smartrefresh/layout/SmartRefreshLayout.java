// Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout: pull to refresh on the support SwipeRefreshLayout.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

// The inherited setOnRefreshListener takes the caller's `setOnRefreshListener { }` lambda.
public class SmartRefreshLayout extends SwipeRefreshLayout {

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    public View getLayout() {
        return this;
    }
}
