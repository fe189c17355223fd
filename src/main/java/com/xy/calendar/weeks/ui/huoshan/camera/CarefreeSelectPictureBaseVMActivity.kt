/*
 * Lets the user pick one photo from the device's image store, or take a new one with the camera,
 * and then passes its path to a screen chosen by the HUOSHAN_TYPE extra. initView reads the
 * extras, builds a four-column grid over dataList, which the adapter shares, and checks storage
 * access; once it is granted, getSystemPhotoList refills that list with a type-4 entry at position
 * 0 followed by the photos. Taps on photos keep at most one selection in choosePicture and
 * chooseOnePicUrlList. The camera entry checks camera permission and opens the capture screen;
 * onActivityResult registers the captured image, preselects it at position 1 and reloads the grid
 * after a delay. The confirm button sends the first selected path onward.
 */
package com.xy.calendar.weeks.ui.huoshan.camera

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import com.tbruyelle.rxpermissions2.RxPermissions
import com.xy.calendar.weeks.R
import com.xy.calendar.weeks.dialog.PermissionsTipDialog
import com.xy.calendar.weeks.ui.base.WeekBaseActivity
import com.xy.calendar.weeks.ui.huoshan.dialog.CarefreePermissionsTipDialog
import com.xy.calendar.weeks.ui.huoshan.page.BbfxActivity
import com.xy.calendar.weeks.ui.huoshan.page.CarefreeRxmhPictureHcActivity
import com.xy.calendar.weeks.ui.huoshan.page.LzpxfActivity
import com.xy.calendar.weeks.util.MmkvTUtil
import com.xy.calendar.weeks.util.PermissionUtil
import com.xy.calendar.weeks.util.RxUtils
import com.xy.calendar.weeks.util.StatusBarUtil
import com.xy.calendar.weeks.util.ToastUtils

import java.io.File

import org.greenrobot.eventbus.EventBus

import common.ext.clickAction

class CarefreeSelectPictureBaseVMActivity: WeekBaseActivity() {

    /**
     * Created on first use and then reused, with its listener set again each time it is shown.
     */
    private var tipDialog: PermissionsTipDialog? = null
    /**
     * showPermissionDialog reuses this instance, but showCameraPermissionDialog replaces it with a
     * new one on every call.
     */
    private var wmPermissionsDialog: CarefreePermissionsTipDialog? = null

    /**
     * onActivityResult handles a result only when its request code matches this value.
     */
    val TAKEPICTURE = 0x0001 // 拍照的requestCode

    /**
     * Picks the target screen in tosure; 1 is the default when the extra is missing, and values
     * other than 1, 8 or 11 make confirm do nothing.
     */
    var intentType: Int = 1
    var again: String? = null
    private val dataList: MutableList<CarefreeChoosePicBean>  = ArrayList()
    /**
     * Keys are adapter positions. Each tap clears the map before adding, so it holds at most one
     * entry.
     */
    var choosePicture: MutableMap<Int, Boolean> = LinkedHashMap()

    val chooseTwoPicUrlList: MutableList<String> = ArrayList()
    val chooseOnePicUrlList: MutableList<String> = ArrayList()
    var choosePicAdapter: CarefreeChoosePicAdapter? = null

    var isCameraToGallery = false // 是不是由拍照页返回相册的 true：是

    /**
     * Both are requested together through requestEachCombined, so the result counts as granted
     * only when both are granted.
     */
    val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE

        )
    private val cameraPermissions = arrayOf(
        Manifest.permission.CAMERA
    )

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        showTipDialog()
    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestCameraPermission() {
        // The MMKV flag is set before the request, so the system prompt is shown only on the first
        // call. Later calls only check the grant and fall back to the settings dialog. Both denial
        // branches show the same dialog.
        if (!MmkvTUtil.getBoolean("isHomeFragmentReqPer2")){
                MmkvTUtil.set("isHomeFragmentReqPer2",true)
            RxPermissions(this).requestEachCombined(*cameraPermissions)
                .subscribe {
                        if (it.granted){
                            toEditType()
                        }else if (it.shouldShowRequestPermissionRationale){
                            showCameraPermissionDialog()
                        }else{
                            showCameraPermissionDialog()
                        }
                        return@subscribe
                    }
            }else{
                if (PermissionUtil.isGran(cameraPermissions,this)){
                    //有权限
                    toEditType()
                }else{
                    showCameraPermissionDialog()
                }
            }
    }

    private fun showPermissionDialog(type:Int) {

        // The listener is replaced on each call, so the button acts on the latest type: 1 runs the
        // storage check again, and any other type opens the app settings.
        if (wmPermissionsDialog == null) {
            wmPermissionsDialog = CarefreePermissionsTipDialog(this)
        }
        wmPermissionsDialog!!.setOnSelectButtonListener(object :
            CarefreePermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                if (type == 1){
                    checkAndRequestPermission()
                }else{
                    PermissionUtil.GoToSetting(this@CarefreeSelectPictureBaseVMActivity)
                }
                return
            }
        })
        wmPermissionsDialog!!.show()
        return
    }

    private fun showCameraPermissionDialog() {

        wmPermissionsDialog = CarefreePermissionsTipDialog(this)
        wmPermissionsDialog!!.setOnSelectButtonListener(object :
            CarefreePermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                    PermissionUtil.GoToSetting(this@CarefreeSelectPictureBaseVMActivity)
                return
            }
        })
        wmPermissionsDialog!!.show()
        return
    }

    private fun showTipDialog() {

        // With both storage permissions held, photos load at once with no dialog. Otherwise the
        // tip dialog's button starts the system request.
        if (RxPermissions(this).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
            RxPermissions(this).isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)){
                getSystemPhotoList(this)
        }else{
            if (tipDialog == null) {
                tipDialog = PermissionsTipDialog(this)
            }
            tipDialog!!.setOnSelectButtonListener(object :
                PermissionsTipDialog.OnSelectQuitListener {
                override fun sure() {

                    //有权限时之间调库的方法拿照片，没权限请求，请求完成再掉方法
                    RxPermissions(this@CarefreeSelectPictureBaseVMActivity).requestEachCombined(
                        *storagePermissions
                    ).subscribe {
                        // If the grant failed but a denied permission can still be asked again,
                        // the storage flow is retried (type 1). If not, only the settings route is
                        // left (type 2).
                        if (it.granted) {
                            getSystemPhotoList(this@CarefreeSelectPictureBaseVMActivity)
                        } else if (it.shouldShowRequestPermissionRationale) {
                            showPermissionDialog(1)
                        } else {
                            showPermissionDialog(2)
                        }
                        return@subscribe
                    }
                }
            })
            tipDialog!!.show()
        }
    }

    private fun toEditType(){
        // The captured image comes back through onActivityResult under TAKEPICTURE.
        val intent = Intent(this, CarefreeTakeCamBaseActivity::class.java)
        intent.putExtra("isTake", true)
        startActivityForResult(intent, TAKEPICTURE)
    }


    private fun tosure() {
        // The list holds at most one path, so index 0 is the single selection. If nothing is
        // selected, only the toast is shown.
        if (chooseOnePicUrlList.size > 0){
            when (intentType) {
                // All three branches send the same extras and differ only in the target screen.
                // The event is posted after finish() only when the activity was opened with
                // isCameraToGallery.
                1 -> {
                    val intent = Intent(this, CarefreeRxmhPictureHcActivity::class.java)
                    intent.putExtra("HUOSHAN_TYPE", intentType)
                    intent.putExtra("imageUri", chooseOnePicUrlList?.get(0))
                    startActivity(intent)
                    finish()
                    if (isCameraToGallery){
                        EventBus.getDefault().post("111")
                    }
                    return
                }
                8 -> {
                    val intent = Intent(this, BbfxActivity::class.java)
                    intent.putExtra("HUOSHAN_TYPE", intentType)
                    intent.putExtra("imageUri", chooseOnePicUrlList.get(0))
                    startActivity(intent)
                    finish()
                    if (isCameraToGallery){
                        EventBus.getDefault().post("111")
                    }
                    return
                }
                11 -> {
                    val intent = Intent(this, LzpxfActivity::class.java)
                    intent.putExtra("HUOSHAN_TYPE", intentType)
                    intent.putExtra("imageUri", chooseOnePicUrlList.get(0))
                    startActivity(intent)
                    finish()
                    if (isCameraToGallery){
                        EventBus.getDefault().post("111")
                    }
                    return
                }

            }
        }else{
            ToastUtils.showLong("未选择照片")
        }

    }

    /**
     * 获取系统相册里的所有图片
     * context 上下文
     */
    fun getSystemPhotoList(context: Context): List<String>? {

        // Cleared first so the reload after a capture does not duplicate entries.
        dataList.clear()

        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI


        val contentResolver = context.contentResolver
        val photoList: MutableList<String> = arrayListOf()
        // The query has no projection, selection or sort order, so rows arrive in the provider's
        // default order; dataList gets them in reverse.
        val cursor = contentResolver.query(
                uri,
                null,
                null,
                null,
                null
        )
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                val index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                val path = cursor.getString(index)
                // Takes the text after the last dot, in lower case. For example, "/a/IMG_1.JPG"
                // gives "jpg" and is kept, while "/a/b.webp" gives "webp" and is skipped.
                val format = path.substring(path.lastIndexOf(".") + 1, path.length).toLowerCase()
                if (format.equals("jpg") || format.equals("png") || format.equals("jpeg") || format.equals("bmp")) {
                    val pictureFile = File(path) // 判断图片文件是否存在
                    // Files that are still indexed but no longer on disk are left out.
                    if (pictureFile.exists()) {
                        photoList.add(path)
                    }
                }
            }
            for (p in photoList.reversed()) {
                dataList.add(CarefreeChoosePicBean(p, 1))
            }
        }
        // The type-4 entry sits at index 0, so every photo's adapter position is its index in
        // photoList.reversed() plus one. It is added and the adapter notified on every path; with a
        // null or empty cursor it is the only entry and null is returned. The cursor is closed.
        dataList.add(0, CarefreeChoosePicBean("", 4))
        choosePicAdapter?.notifyDataSetChanged()
        return cursor?.use { if (it.count > 0) photoList else null }
    }

    override fun initData() {
        // The close icon only finishes the activity, without a result.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                finish()}
        })
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_sure), object : RxUtils.OnEvent {
            override fun onEventClick() {
                clickAction(this@CarefreeSelectPictureBaseVMActivity) {
                    tosure()
                }
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl))
        StatusBarUtil.darkMode(this)
        // These extras control where tosure goes and whether the event is posted on leaving.
        intentType = intent.getIntExtra("HUOSHAN_TYPE", 1)
        again = intent.getStringExtra("again")
        isCameraToGallery = intent.getBooleanExtra("isCameraToGallery", false)

        // Four equal columns; the span lookup below widens some view types.
        val layoutManager = GridLayoutManager(this, 4)
        layoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.rv).setLayoutManager(layoutManager)
        findViewById<RecyclerView>(R.id.rv).setItemAnimator(null)
        choosePicAdapter = CarefreeChoosePicAdapter(this, dataList, intentType)
        findViewById<RecyclerView>(R.id.rv).setAdapter(choosePicAdapter)
        // Runs after the adapter is attached, so when permission is already held, the load and
        // notifyDataSetChanged reach the grid at once.
        checkAndRequestPermission()

        choosePicAdapter!!.setGridSpanSizeLookup(object : GridSpanSizeLookup {
            override fun getSpanSize(
                gridLayoutManager: GridLayoutManager,
                viewType: Int,
                position: Int
            ): Int {
                // View type 2 spans three of the four columns; every other type takes one cell.
                return when (viewType) {
                    1 -> {
                        1
                    }
                    2 -> {
                        3
                    }
                    else -> {
                        1
                    }
                }
            }
        })
        choosePicAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            var data = adapter.data[position] as CarefreeChoosePicBean
            when (view.id) {
                // Posts the event when opened from the camera flow, then goes through the camera
                // permission check before opening the capture screen.
                R.id.rv_eidt_item -> {
                    if (isCameraToGallery){
                        EventBus.getDefault().post("111")
                    }
                    checkAndRequestCameraPermission()
                }
                R.id.iv_pic_item -> {
                    // Tapping the selected photo clears the selection and redraws only that cell.
                    // Tapping another photo moves the selection; for example, with 3 selected,
                    // tapping 5 leaves {5=true} and the URL of item 5. A full refresh follows,
                    // because the old cell must be redrawn as well.
                    if (choosePicture.containsKey(position)) {
                        choosePicture.clear()
                        choosePicAdapter!!.deleteAllChoosePicture()
                        chooseOnePicUrlList.clear()

                        adapter.notifyItemChanged(position)
                    } else {
                        choosePicture.clear()
                        choosePicAdapter!!.deleteAllChoosePicture()
                        chooseOnePicUrlList.clear()

                        choosePicture[position] = true
                        chooseOnePicUrlList.add(data.url)
                        choosePicAdapter!!.setChooseOnePicture(position, true)
                        adapter.notifyDataSetChanged()
                    }
                }
                else -> {}
            }
        }
    }

    override fun setLayoutId(): Int {
        return 2131492899
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Needs an OK result, non-null data and an "imageUri" extra; anything else leaves the
        // selection unchanged.
        if (requestCode == TAKEPICTURE && resultCode == Activity.RESULT_OK && null != data) {
            val storePath = data.getStringExtra("imageUri")
            if (storePath != null) {

                try {
                    // On OPPO or Xiaomi devices with Android 10 or later, no media row is
                    // inserted. Elsewhere a row with the file path and a PNG MIME type is added.
                    // An exception from the insert is dropped, so the scan broadcast and the
                    // reload still run.
                    if (Build.MANUFACTURER.toUpperCase().equals("OPPO") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    }else if (Build.MANUFACTURER.toUpperCase().equals("XIAOMI") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    }else{
                        val values = ContentValues()
                        values.put(
                                MediaStore.Images.Media.DATA,
                                storePath
                        )
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                        contentResolver.insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                values
                        )
                    }
                } catch (e: Exception) {
                }
                // 通知系统扫描新拍摄的图片
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$storePath")))

                // Reloads the photo list one second later through the permission check. If storage
                // access was revoked, the tip dialog appears instead.
                Handler().postDelayed({
                    checkAndRequestPermission() //1000毫秒延迟
                },1000)


                choosePicAdapter!!.deleteAllChoosePicture()
                choosePicture.clear()

                chooseTwoPicUrlList.clear()
                chooseOnePicUrlList.clear()
                // Position 1 is the first slot after the type-4 entry. Selection is keyed by
                // position, so the mark stays on whatever the later reload puts first, while
                // chooseOnePicUrlList keeps the captured path itself.
                choosePicture[1] = true
                chooseOnePicUrlList.add(storePath)
                choosePicAdapter!!.setChooseOnePicture(1, true)
                findViewById<TextView>(R.id.tv_sure).setText("下一步")


                // Redraws only the preselected cell; the full refresh comes with the delayed
                // reload.
                choosePicAdapter?.notifyItemChanged(1)
            }
        }
    }


}
