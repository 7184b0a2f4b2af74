package com.torteza.baselibrary.common

object BaseConstant {
    // API root; the start command and the tests set huawen.server to the local backend.
    val SERVER_ADDRESS: String get() = System.getProperty("huawen.server", "http://api.video-portal.example/")

    const val FAIL_UN_SELECT_EXIST = "无法获取图片"

    // Where the cropped avatar is copied before upload.
    val UPLOAD_IMG_DIRECTORY: String
        get() = (BaseApplication.context.getExternalFilesDir(null) ?: BaseApplication.context.filesDir).absolutePath + "/upload"
}
