/*
 * Shows the signed-in user's name, phone and avatar, read from preferences, and lets the user
 * replace the avatar. Tapping the avatar row opens an action sheet. Either CameraPhotoUtils takes
 * a photo or a gallery chooser returns one, and onActivityResult sends the image to UCrop. After
 * cropping, the image is copied into the upload directory and posted to the server once the
 * phone-state permission is granted. The "sp_user_face" preference is shared state: it holds the
 * local file path until a successful response replaces it with the remote URL. Name changes arrive
 * as sticky UpdateUserInfo events, and this activity is registered for them only between onStart
 * and onStop.
 */
package com.torteza.usercenterlibrary.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.torteza.baselibrary.common.BaseApplication
import com.torteza.baselibrary.common.BaseConstant
import com.torteza.baselibrary.ext.isLogin
import com.torteza.baselibrary.ui.activity.BaseActivity
import com.torteza.baselibrary.utils.AppInfoUtils
import com.torteza.baselibrary.utils.AppPrefsUtils
import com.torteza.baselibrary.utils.MD5
import com.torteza.baselibrary.utils.Utils
import com.torteza.baselibrary.widgets.ActionSheetDialog
import com.torteza.baselibrary.widgets.WidgetUtils
import com.torteza.usercenterlibrary.R
import com.torteza.usercenterlibrary.bean.UpdateUserInfo
import com.torteza.usercenterlibrary.utils.CameraPhotoUtils
import com.yalantis.ucrop.UCrop
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.channels.FileChannel
import java.util.Calendar

import okhttp3.Call

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.json.JSONException
import org.json.JSONObject

class UserInfoActivity : BaseActivity() {

    /**
     * Name of the crop destination file inside cacheDir, so each crop overwrites the same file.
     */
    private val cropImageName = "HeadCropImage"

    /**
     * Request code for the gallery chooser; onActivityResult uses it to tell gallery results apart
     * from UCrop.REQUEST_CROP and from the codes CameraPhotoUtils handles.
     */
    private val mRequestSelectPicture = 1111

    /**
     * Loaded from preferences in initView and sent as user_id with the avatar upload.
     */
    private var mUserId: Int = 0

    /**
     * Assigned in initView from preferences; reading these before onCreate reaches initView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mUserName: String
    private lateinit var mUserIcon: String
    private lateinit var mUserPhone: String

    /**
     * Created in initData; it must exist before onCreate restores the saved image path and before
     * onActivityResult or onSaveInstanceState use it.
     */
    private lateinit var mPhotoSelectUtils: CameraPhotoUtils

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        // initData must run before the saved path is restored, because the next line needs
        // mPhotoSelectUtils to exist.
        initData()
        // Restores the camera output path saved in onSaveInstanceState, so a photo result that
        // arrives after the activity is recreated still finds its file.
        savedInstanceState?.getString("imgPath")?.let { mPhotoSelectUtils.setImgPath(it) }
        initView()
        setListener()
    }

    private fun setListener() {
        findViewById<TextView>(R.id.mBackTv).setOnClickListener {
            finish()
        }

        findViewById<RelativeLayout>(R.id.person_info_pwd_layout).setOnClickListener {
            startActivity<ResetPassWordActivity>()
        }

        // Passes the name currently shown in the label, not the preference value, under the
        // "sp_user_name" extra; when logged out the tap does nothing.
        findViewById<RelativeLayout>(R.id.person_info_name_layout).setOnClickListener {
            if (isLogin()) {
                startActivity<EditNickActivity>(
                        "sp_user_name" to findViewById<TextView>(R.id.person_info_name).text
                )
            }
        }

        // A logged-in user gets the photo source sheet; otherwise the tap opens the login screen
        // instead.
        findViewById<RelativeLayout>(R.id.person_info_headIcon_layout).setOnClickListener {
            if (isLogin()) {
                showDialog()
            } else {
                startActivity<LoginActivity>()
            }
        }
    }

    private fun initData() {

        // When the camera flow finishes, a non-null Uri goes straight to cropping; a null Uri only
        // shows the failure toast.
        mPhotoSelectUtils = CameraPhotoUtils(this, object : CameraPhotoUtils.PhotoSelectListener {
            override fun onFinish(outputFile: File, outputUri: Uri?) {
                if (outputUri != null) {
                    startCropActivity(outputUri)
                } else {
                    Toast.makeText(this@UserInfoActivity, BaseConstant.FAIL_UN_SELECT_EXIST, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Reloads the profile fields from preferences on each call; when logged out, the stored name
     * is ignored and a fixed title and the default drawable are shown.
     */
    private fun initView() {

        mUserId = AppPrefsUtils.getInt("sp_user_id")
        mUserName = AppPrefsUtils.getString("sp_user_name")
        mUserIcon = AppPrefsUtils.getString("sp_user_face")
        mUserPhone = AppPrefsUtils.getString("sp_user_phone")

        if (isLogin()) {
            findViewById<TextView>(R.id.person_info_name).text = mUserName
            if (mUserPhone.isNotEmpty()) {
                findViewById<TextView>(R.id.person_info_phone).text = mUserPhone
            }
            // An empty stored face value means no avatar is set; the default drawable is then
            // circle-cropped without the cross-fade and priority used for a real avatar.
            if (mUserIcon.isNotEmpty()) {
                Glide.with(BaseApplication.context)
                        .load(mUserIcon)
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .apply(RequestOptions.circleCropTransform().priority(Priority.HIGH))
                        .into(findViewById<ImageView>(R.id.person_info_imageIcon_iv))
            } else {
                Glide.with(BaseApplication.context)
                        .load(R.drawable.default_login)
                        .apply(RequestOptions().transforms(CircleCrop()))
                        .into(findViewById<ImageView>(R.id.person_info_imageIcon_iv))
            }

        } else {
            Glide.with(BaseApplication.context)
                    .load(R.drawable.default_login)
                    .transition(DrawableTransitionOptions.withCrossFade(100))
                    .apply(RequestOptions.circleCropTransform().priority(Priority.HIGH))
                    .into(findViewById<ImageView>(R.id.person_info_imageIcon_iv))

            findViewById<TextView>(R.id.person_info_name).text = "华文头条"
        }
    }

    /**
     * Both options check the network before starting, since a chosen image ends in an upload; when
     * offline, a snackbar is anchored on the avatar row and nothing is started.
     */
    private fun showDialog() {
        ActionSheetDialog(this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Red, object : ActionSheetDialog.OnSheetItemClickListener {
                    override fun onClick(which: Int) {
                        if (Utils.isNetworkConnected(this@UserInfoActivity)) {
                            photo()
                        } else {
                            WidgetUtils().snackUtils(findViewById<RelativeLayout>(R.id.person_info_headIcon_layout), "网络连接异常，请检查网络")
                        }
                    }
                })
                .addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Red, object : ActionSheetDialog.OnSheetItemClickListener {
                    override fun onClick(which: Int) {
                        if (Utils.isNetworkConnected(this@UserInfoActivity)) {
                            pickFromGallery()
                        } else {
                            WidgetUtils().snackUtils(findViewById<RelativeLayout>(R.id.person_info_headIcon_layout), "网络连接异常，请检查网络")
                        }
                    }
                })
                .show()
    }

    private fun photo() {
        // RxPermissions emits true only when all three permissions are granted; any denial goes to
        // the else branch.
        rxPermissions.request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA)
                .subscribe {
                    if (it) {
                        mPhotoSelectUtils.takePhoto()
                    } else {
                        // Picks the settings hint by what is still missing. If none of the three
                        // is granted, the text asks for camera and storage. If both storage
                        // permissions are granted but the camera is not, it asks for the camera
                        // only. Every other case, such as the camera granted but write storage
                        // denied, falls to the storage text.
                        val permissionDes = when {
                            !rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    && !rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    && !rxPermissions.isGranted(Manifest.permission.CAMERA) -> "在设置-应用-华文头条-权限中开启拍照、存储空间权限，以正常使用华文头条各项功能"

                            rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    && rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    && !rxPermissions.isGranted(Manifest.permission.CAMERA) -> "在设置-应用-华文头条-权限中开启拍照权限，以正常使用华文头条各项功能"

                            else ->"在设置-应用-华文头条-权限中开启存储空间权限，以正常使用华文头条各项功能"
                        }
                        AppInfoUtils().permissionAlert(permissionDes, BaseApplication.context, resources, false)
                        toast("未获取到权限")
                    }
                }
    }

    /**
     * Handle image crop success
     *
     * @param result
     */
    private fun handleCropResult(result: Intent) {
        // UCrop.getOutput reads the destination Uri that startCropActivity put into the crop
        // request.
        val resultUri = UCrop.getOutput(result)
        if (resultUri != null) {
            copyToUploadDir(resultUri)
        } else {
            Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 将裁剪后的图片复制到上传目录
     *
     * @param resultUri 裁剪后的图片
     */
    private fun copyToUploadDir(resultUri: Uri) {
        // The upload directory is created on demand, so the first upload works even if it has
        // never existed.
        val uploadDir = BaseConstant.UPLOAD_IMG_DIRECTORY
        val dir = File(uploadDir)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // Builds a unique name from the current millis and the crop file name. For example, time
        // 12345 and the segment "HeadCropImage" give "12345_HeadCropImage.jpg".
        val imgName = String.format("%d_%s", Calendar.getInstance().timeInMillis, resultUri.lastPathSegment + ".jpg")
        val file = File(uploadDir, imgName)
        var inChannel: FileChannel? = null
        var outChannel: FileChannel? = null
        var fis: FileInputStream? = null
        var fos: FileOutputStream? = null

        try {
            // resultUri is a file Uri into cacheDir, so its path can be opened directly as a File.
            fis = FileInputStream(File(resultUri.path))
            fos = FileOutputStream(file)
            inChannel = fis.channel
            outChannel = fos.channel
            // Copies the whole cropped file in one transfer, from position 0 to the input
            // channel's size.
            inChannel!!.transferTo(0, inChannel.size(), outChannel)

            // Stores the local copy's path before the upload starts, because submitUpload reads
            // the file location back from this preference rather than taking a parameter.
            AppPrefsUtils.putString("sp_user_face", file.absolutePath)

            // The device id is needed for unique_str and the token, so the upload waits for
            // READ_PHONE_STATE. When it is denied, the file stays copied and the preference keeps
            // the local path, but nothing is sent.
            rxPermissions.request(android.Manifest.permission.READ_PHONE_STATE).subscribe {
                if (it) {
                    BaseApplication.UNIQUE_H_ID = Utils.getID(this)
                    submitUpload()
                } else {
                    AppInfoUtils().permissionAlert("在设置-应用-华文头条-权限中开启获取手机信息权限，以正常使用华文头条各项功能", BaseApplication.context, resources, false)
                    toast("未获取到权限")
                }
            }

        } catch (e: Exception) {
            // Any failure while copying lands here; if it happens before the preference write, the
            // stored avatar path is unchanged.
            e.printStackTrace()
            toast(R.string.toast_cannot_retrieve_cropped_image)
        } finally {
            try {
                outChannel?.close()
                fos?.close()
                inChannel?.close()
                fis?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 提交上传服务器
     */
    private fun submitUpload() {

        // Reads the path written by copyToUploadDir; if that file no longer exists, the user is
        // told and no request is made.
        val file = File(AppPrefsUtils.getString("sp_user_face"))

        val mBitmapPath = AppPrefsUtils.getString("sp_user_face")

        if (!file.exists()) {
            toast("文件不存在")
            return
        }

        val time_stamp = System.currentTimeMillis()
        // The token is the 32-character MD5 of a string combining the app key with the same
        // time_stamp and unique_str values that are sent as parameters below.
        val token = MD5.MD5_32bit("app_key=YOUR_APP_KEY&time_stamp=$time_stamp&unique_str=${BaseApplication.UNIQUE_H_ID}")

        // Multipart POST with the image under the "file" field, named by its local path, plus type
        // "3", an empty name and the signing fields.
        OkHttpUtils.post().addFile("file", mBitmapPath, file)
                .url("${BaseConstant.SERVER_ADDRESS}user/index")
                .tag(this)
                .addParams("unique_str", BaseApplication.UNIQUE_H_ID)
                .addParams("time_stamp", time_stamp.toString())
                .addParams("user_id", mUserId.toString())
                .addParams("name", "")
                .addParams("token", token)
                .addParams("type", "3")
                .build()
                .execute(object : StringCallback() {
                    override fun inProgress(progress: Float, total: Long, id: Int) {
                        super.inProgress(progress, total, id)
                        // Progress reaches 1f once the request body is fully sent, so this toast
                        // appears before the server's response is known.
                        if (progress == 1f) {
                            toast("头像上传完毕")
                        }
                    }

                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        toast("网络连接异常，请检查网络")
                    }

                    // Only code 1 is applied. Any other code, or JSON that fails to parse, leaves
                    // the preference holding the local path and the shown avatar unchanged.
                    override fun onResponse(response: String?, id: Int) {
                        try {
                            val obj = JSONObject(response)
                            val code = obj.optInt("code")
                            var path = obj.optString("path")   //返回的路径可能是相对路径

                            if (code == 1) {
                                // A relative path is prefixed with the fixed server host, so
                                // "upload/a.jpg" becomes an absolute URL; any value already
                                // starting with "http" is kept as is.
                                if (!path.startsWith("http")) {
                                    path = "http://api.newsapp.example/" + path
                                }
                                AppPrefsUtils.putString("sp_user_face", path)
                                Glide.with(BaseApplication.context)
                                        .load(path)
                                        .transition(DrawableTransitionOptions.withCrossFade())
                                        .apply(RequestOptions.circleCropTransform().priority(Priority.HIGH))
                                        .into(findViewById<ImageView>(R.id.person_info_imageIcon_iv))

                                // Sticky event carrying a null name, the new avatar URL, the
                                // current login flag and false. This activity receives its own
                                // post too, but with a null name its handler leaves the name label
                                // unchanged when logged in.
                                EventBus.getDefault().postSticky(UpdateUserInfo(null,
                                        path,
                                        AppPrefsUtils.getBoolean("sp_user_is_login"),
                                        false))
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                })
    }

    /**
     * Handle image crop error
     *
     * @param result
     */
    private fun handleCropError(result: Intent) {
        // Shows UCrop's error message when one is attached, otherwise a generic unexpected-error
        // toast.
        val cropError = UCrop.getError(result)
        when {
            cropError != null -> toast(cropError.message.toString())
            else -> {
                toast(R.string.toast_unexpected_error).show()
            }
        }
    }

    /***
     * Applies the crop options to the ucrop builder
     *
     * @param uCrop - ucrop builder instance
     * *
     * @return - ucrop builder instance
     */
    private fun advancedConfig(uCrop: UCrop): UCrop {
        // Quality 100 keeps compression from degrading the avatar. Free-style cropping lets the
        // user change the frame, which starts at a 1:1 aspect ratio.
        return uCrop.withOptions(UCrop.Options().apply {

            //结果压缩
            setCompressionQuality(100)

            // The cropped result is scaled down so that neither side exceeds 200 pixels.
            withMaxResultSize(200, 200)

            setHideBottomControls(false)

            setFreeStyleCropEnabled(true)

            setStatusBarColor(resources.getColor(R.color.mineBackGroundColor))

            setToolbarColor(resources.getColor(R.color.mineBackGroundColor))

            setToolbarTitle("头像裁剪")

            withAspectRatio(1f, 1f)
        })
    }

    /**
     * 从相册中选择
     */
    private fun pickFromGallery() {

        // Only write storage is requested here; denial shows the settings hint and no chooser is
        // opened.
        rxPermissions.request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe {
            if(it){
                // An ACTION_GET_CONTENT chooser for openable images; the picked Uri returns to
                // onActivityResult under mRequestSelectPicture.
                val intent = Intent()
                intent.type = "image/*"
                intent.action = Intent.ACTION_GET_CONTENT
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_picture)),
                        mRequestSelectPicture)
            }else{
                AppInfoUtils().permissionAlert("在设置-应用-华文头条-权限中开启存储空间权限，以正常使用华文头条各项功能", BaseApplication.context, resources, false)
                toast("未获取到权限")
            }
        }

    }

    /**
     * The camera and gallery paths both end here; the crop result returns with UCrop.REQUEST_CROP.
     */
    fun startCropActivity(uri: Uri) {
        val destinationUri = Uri.fromFile(File(cacheDir, cropImageName))
        var uCrop = UCrop.of(uri, destinationUri)
        uCrop = advancedConfig(uCrop)
        uCrop.start(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every result is handed to CameraPhotoUtils first; it reacts to its own request codes and
        // reports back through onFinish.
        mPhotoSelectUtils.attachToActivityForResult(requestCode, resultCode, data)

        // Crop and gallery results are handled only on RESULT_OK; a cancelled chooser or crop does
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                UCrop.REQUEST_CROP -> handleCropResult(data!!)

                mRequestSelectPicture -> {
                    val uri = data?.data
                    if (uri != null) {
                        startCropActivity(uri)
                    } else {
                        Toast.makeText(this, BaseConstant.FAIL_UN_SELECT_EXIST, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        // UCrop reports failures with its own result code, which is not RESULT_OK, so it is
        // checked separately.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data!!)
        }
    }

    /**
     * Being sticky, the latest posted UpdateUserInfo is delivered as soon as onStart registers, as
     * well as any new one while the activity is started.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun receiveUserInfo(userInfo: UpdateUserInfo) {
        // A logged-out event resets the label to the fixed title; a logged-in event with a null
        // name leaves the current label as it is.
        if (!userInfo.getmUserIsLogin()) {
            findViewById<TextView>(R.id.person_info_name).text = "华文头条"
        } else {
            if (userInfo.getmUserName() != null) {
                findViewById<TextView>(R.id.person_info_name).text = userInfo.getmUserName()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the camera output path so onCreate can restore it if the activity is recreated
        // while the camera app is open.
        outState.putString("imgPath", mPhotoSelectUtils.getImgPath())
    }

    override fun onStart() {
        super.onStart()
        // Registration follows the visible lifetime: non-sticky events posted while stopped are
        // missed, and the latest sticky one arrives on the next start.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
