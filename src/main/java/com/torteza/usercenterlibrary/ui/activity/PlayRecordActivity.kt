/*
 * Lists the locally stored play history as a two-column grid and opens a detail screen for a
 * tapped entry. onCreate builds the adapter around the empty mList, adds the empty and footer
 * views and wires the listeners. It then passes every record from PlayRecordDao to loadData, which
 * drops repeated videoIds and skips records without a vId. onItemClick reads mList by position, so
 * mList has to keep the same order as the grid's rows.
 */
package com.torteza.usercenterlibrary.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torteza.baselibrary.common.BaseApplication
import com.torteza.baselibrary.dao.PlayRecordDao
import com.torteza.baselibrary.databean.PlayRecordBean
import com.torteza.baselibrary.ui.activity.BaseActivity
import com.torteza.baselibrary.widgets.WidgetUtils
import com.torteza.usercenterlibrary.R
import com.torteza.usercenterlibrary.bean.PlayRecordItemBean
import com.torteza.usercenterlibrary.ui.adapter.PlayRecordAdapter
import kotlinx.android.synthetic.main.activity_play_record.*

class PlayRecordActivity : BaseActivity(), View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener {

    // Backing list handed to the adapter in onCreate; loadData fills it and onItemClick reads it,
    // so it must be assigned before either runs.
    private lateinit var mList : ArrayList<PlayRecordItemBean>
    private lateinit var mAdapter : PlayRecordAdapter

    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play_record)
        this.mRecordStickRecyclerView.layoutManager = GridLayoutManager(BaseApplication.context, 2)
        mList = ArrayList()
        mAdapter = PlayRecordAdapter(R.layout.industry_detail_item,mList)
        this.mRecordStickRecyclerView.adapter = mAdapter
        // The adapter shows this view when there are no rows, for example when every stored record
        // lacks a vId.
        mAdapter.setEmptyView(LayoutInflater.from(BaseApplication.context).
                inflate(R.layout.play_empty, null))
        mAdapter.addFooterView(LayoutInflater.from(BaseApplication.context).
                inflate(R.layout.play_record_footer, null))
        setListener()
        loadData(PlayRecordDao.queryPlayRecordAll())
    }


    private fun setListener(){
        mBackTv.setOnClickListener(this)
        mAdapter.onItemClickListener = this
    }

    // Opens the detail route only when the entry's general string is non-empty; otherwise it shows
    // a snackbar on the tapped view.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (mList[position].general.isNotEmpty()){
            // The route and the extra keys are plain strings and must match what the receiving
            // screen reads.
            ARouter.getInstance().build("/recommendLibrary/RecommendDetailPath").
                    withString("RECOMMEND_ITEM_PICTURE_KEY", mList[position].picture).
                    withString("RECOMMEND_ITEM_VIDEO_KEY", mList[position].general).
                    withInt("RECOMMEND_ITEM_VIDEO_ID_KEY", mList[position].video_id.toInt()).
                    withString("RECOMMEND_ITEM_VIDEO_TITLE_KEY", mList[position].title).
                    withString("RECOMMEND_ITEM_VIDEO_VID_KEY", mList[position].vId).
                    navigation()
        }else{
            WidgetUtils().snackUtils( view!!,"视频链接失效!")
        }
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.mBackTv ->{
                finish()
            }
        }
    }

    private fun loadData(loadAllPlayRecord: MutableList<PlayRecordBean>) {
        /**
         * 筛选出重复的VideoId,并进行剔除
         */
        if (loadAllPlayRecord.size > 1){
            // For each position except the last, this collects the later positions that repeat its
            // videoId. With videoIds A, B, A, index 0 scans 2 then 1 and yields [2, -1], so
            // position 2 is removed, leaving A, B with the first occurrence kept.
            for (index in 0 until loadAllPlayRecord.indices.last){
                val duplicateIndices : ArrayList<Int> = ArrayList()
                (loadAllPlayRecord.indices.last downTo index.inc()).mapTo(duplicateIndices) {
                    if (loadAllPlayRecord[index].videoId == loadAllPlayRecord[it].videoId){
                        it
                    }else{
                        -1
                    }
                }
                for(delIndex in duplicateIndices){
                    if (delIndex != -1){
                        loadAllPlayRecord.removeAt(delIndex)
                    }
                }
            }
        }
        if (loadAllPlayRecord.size > 0){
            for (index in loadAllPlayRecord.indices){
                // Records with an empty vId never reach the grid.
                if (loadAllPlayRecord[index].vId.isNotEmpty()){
                    mList += PlayRecordItemBean(
                            loadAllPlayRecord[index].videoId,
                            loadAllPlayRecord[index].vId,
                            loadAllPlayRecord[index].videoTime,
                            loadAllPlayRecord[index].videoTitle,
                            loadAllPlayRecord[index].videoPicture,
                            loadAllPlayRecord[index].videoUrl
                    )
                }
            }
        }
    }
}
