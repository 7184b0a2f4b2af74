/*
 * Launches the system camera to take a photo into a file path and returns that file through a
 * listener. The constructor sets a timestamped path under the app's external data directory, and
 * setImgPath can replace it before takePhoto runs. takePhoto builds an output Uri for that path
 * and starts the capture with request code 1112. The hosting Activity must pass its
 * onActivityResult arguments to attachToActivityForResult, which rebuilds the file from imgPath,
 * so the path must stay the same between the two calls.
 */
package com.torteza.usercenterlibrary.utils

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import java.io.File

class CameraPhotoUtils {

    //FileProvider 的 authority
    private var AUTHORITIES: String = ""

    /**
     * The constructor replaces this initial value, and both the capture and the result handling
     * read whatever path is stored here.
     */
    private var imgPath = Environment.getExternalStorageDirectory().absolutePath + File.separator + System.currentTimeMillis().toString() + ".jpg";

    private var mOutputUri: Uri? = null

    /**
     * Assigned only after a successful capture, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mInputFile: File

    private val mActivity: Activity

    private var mListener: PhotoSelectListener

    constructor(activity: Activity, listener: PhotoSelectListener) {
        mActivity = activity
        mListener = listener
        AUTHORITIES = mActivity.packageName + ".fileprovider";
        imgPath = generateImgePath()
    }

    /**
     * 获取外部存储路径
     */
    private fun getExternalStoragePath(): String {
        return Environment.getExternalStorageDirectory().absolutePath + File.separator + "Android/data/" + mActivity.packageName + File.separator;
    }

    /**
     * 设置 FileProvider 的 authority
     */
    fun setAuthorities(authorities: String) {
        this.AUTHORITIES = authorities
    }

    /**
     * 设置保存路径
     */
    fun setImgPath(imgPath: String) {
        this.imgPath = imgPath
    }

    /**
     * 获取保存路径
     */
    fun getImgPath(): String = imgPath

    /**
     * 调用相机拍照
     *
     */
    fun takePhoto() {
        val file = File(imgPath)
        // Creates any missing parent directories so the camera app has a directory to write the
        // file into.
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }

        var imageUri: Uri? = null
        // Below Android N a file Uri for the path is passed directly; from N on, a MediaStore row
        // whose DATA column points at the path is inserted, and its content Uri is passed instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            imageUri = Uri.fromFile(file)
        } else {
            val contentValues = ContentValues(1)
            contentValues.put(MediaStore.Images.Media.DATA, file.absolutePath)
            imageUri = mActivity.application.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        }
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        mActivity.startActivityForResult(intent, 1112)
    }

    /**
     * 把结果附加到Activity传递回调用方
     */
    fun attachToActivityForResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled captures and other request codes are ignored; 1112 matches the code used in
        // takePhoto.
        if (Activity.RESULT_OK == resultCode && requestCode == 1112) {
            mInputFile = File(imgPath)
            mOutputUri = Uri.fromFile(mInputFile)
            mListener.onFinish(mInputFile, mOutputUri)
        }

    }

    /**
     * 生成照片存放路径
     */
    private fun generateImgePath(): String {
        // With a current time of 1000 ms the path ends in 1000.jpg.
        return "${getExternalStoragePath()}${File.separator}${System.currentTimeMillis()}.jpg"
    }


    /**
     * 选择监听器
     */
    interface PhotoSelectListener {
        /**
         * 完成选择后回调
         */
        fun onFinish(outputFile: File, outputUri: Uri?)
    }
}
