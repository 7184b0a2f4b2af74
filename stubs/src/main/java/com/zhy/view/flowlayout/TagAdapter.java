// Stand-in for FlowLayout (com.zhy.view.flowlayout): the adapter giving a TagFlowLayout its tag views.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {
    private final List<T> mTagDatas;
    TagFlowLayout mLayout;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public int getCount() {
        return mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Rebuilds the tags of the layout this adapter was set on, from that layout's current adapter. */
    public void notifyDataChanged() {
        if (mLayout != null) mLayout.changeAdapter();
    }
}
