/*
 * Loads one page of videos for a tag and delivers the parsed TagJsonBean to tagVideoResult through
 * mView.
 */
package com.torteza.recommendlibrary.presenter

import com.torteza.baselibrary.ext.execute
import com.torteza.baselibrary.presenter.BasePresenter
import com.torteza.baselibrary.rx.BaseSubscriber
import com.torteza.recommendlibrary.jsonBean.TagJsonBean
import com.torteza.recommendlibrary.presenter.view.TagVideoView
import com.torteza.recommendlibrary.service.impl.RecommendServiceImpl

class TagVideoPresenter : BasePresenter<TagVideoView>() {

    /**
     * 根据标签返回视频列表
     */
    fun tagVideo(unique_str: String, time_stamp: String, page: Int, token: String, type: Int, la_id: Int) {
        // la_id is passed last, after page, token and type, and each call builds a new
        // RecommendServiceImpl.
        execute(RecommendServiceImpl().tagVideoService(
            unique_str, time_stamp, page, token, type, la_id
        ), object : BaseSubscriber<TagJsonBean>(mView
        ) {
            override fun onNext(t: TagJsonBean) {
                super.onNext(t)
                mView.tagVideoResult(t)
            }
        })
    }
}
