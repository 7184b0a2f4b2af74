// Stand-in for com.flyco.tablayout.listener.OnTabSelectListener: tab select and reselect callbacks.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
