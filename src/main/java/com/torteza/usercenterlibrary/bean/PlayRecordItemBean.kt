/*
 * Six read-only String properties; Serializable, so Java serialization can write the whole record.
 */
package com.torteza.usercenterlibrary.bean

import java.io.Serializable

data class PlayRecordItemBean(
    val video_id: String,//视频id
    val vId: String,  //视频表id
    val playTime: String,//播放时间
    val title: String,
    val picture: String,
    val general: String
) : Serializable
