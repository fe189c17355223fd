/*
 * Shows an intro screen for one feature, chosen by the HUOSHAN_TYPE extra, with a title, a message
 * and a Lottie animation. The "use" button runs a storage-permission flow. On success, toEditType
 * opens CarefreeSelectPictureBaseVMActivity with the same type and closes this screen. Unlike the
 * fragment, the system permission request is made at most once, gated by an MMKV flag. Later
 * confirmations only check the current grant state. The animation is paused in onPause, played in
 * onResume and cancelled in onDestroy.
 */
package com.xy.calendar.weeks.ui.huoshan.page

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.xy.calendar.weeks.R
import com.xy.calendar.weeks.dialog.PermissionsTipDialog
import com.xy.calendar.weeks.ui.base.WeekBaseActivity
import com.xy.calendar.weeks.ui.huoshan.camera.CarefreeSelectPictureBaseVMActivity
import com.xy.calendar.weeks.ui.huoshan.dialog.CarefreePermissionsTipDialog
import com.xy.calendar.weeks.util.MmkvTUtil
import com.xy.calendar.weeks.util.PermissionUtil
import com.xy.calendar.weeks.util.RxUtils
import com.xy.calendar.weeks.util.StatusBarUtil

import com.tbruyelle.rxpermissions2.RxPermissions

class FunctionalDisplayActivity : WeekBaseActivity() {

    /**
     * Holds the feature type. It is set in initView from the extra, which also defaults to 1, and
     * is forwarded by toEditType.
     */
    var intentType : Int = 1
    private var wmPermissionsDialog: CarefreePermissionsTipDialog? = null
    val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        showTipDialog()
    }

    private fun showPermissionDialog() {
        // A fresh settings dialog replaces the old reference each time permission is refused.
        wmPermissionsDialog = CarefreePermissionsTipDialog(this)
        wmPermissionsDialog?.also {
            it.setOnSelectButtonListener(object : CarefreePermissionsTipDialog.OnSelectQuitListener {
                override fun sure() {
                    PermissionUtil.GoToSetting(this@FunctionalDisplayActivity)
                }
            })
            it.show()
        }
    }

    private var tipDialog: PermissionsTipDialog? = null

    /**
     * If both permissions are already granted, the screen goes straight to the editor and no
     * dialog appears.
     */
    private fun showTipDialog() {
        if (!RxPermissions(this).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
            !RxPermissions(this).isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (tipDialog == null) {
                tipDialog = PermissionsTipDialog(this)
            }
            // The tip dialog is reused, and its listener is set again on every tap.
            tipDialog?.also {
                it.setOnSelectButtonListener(object :
                    PermissionsTipDialog.OnSelectQuitListener {
                    @SuppressLint("CheckResult")
                    override fun sure() {
                        // The system request is only made once; later taps check the current state
                        if (!MmkvTUtil.getBoolean("isHomeFragmentReqPer")) {
                            // The flag is written before the request's result arrives, so it is
                            // already true whatever the user answers. MMKV persists it, so the
                            // gate also holds on later launches.
                            MmkvTUtil.set("isHomeFragmentReqPer", true)
                            RxPermissions(this@FunctionalDisplayActivity).requestEachCombined(*storagePermissions).subscribe {
                                // A grant requires both permissions, and both refusal branches
                                // lead to the same settings dialog.
                                if (it.granted) {
                                    toEditType()
                                } else if (it.shouldShowRequestPermissionRationale) {
                                    showPermissionDialog()
                                }  else {
                                    showPermissionDialog()
                                }
                            }
                        } else {
                            // This path never shows the system prompt again. The result depends
                            // only on PermissionUtil.isGran for the same two permissions.
                            if (PermissionUtil.isGran(storagePermissions, this@FunctionalDisplayActivity)) {
                                toEditType()
                            } else {
                                showPermissionDialog()
                            }
                        }
                    }
                })
                it.show()
            }
        } else {
            toEditType()
        }
    }

    /**
     * The activity calls finish right after starting the picture screen, so this intro screen
     * leaves the back stack.
     */
    private fun toEditType() {
        val intent = Intent(this, CarefreeSelectPictureBaseVMActivity::class.java)
            .apply {
                putExtra("HUOSHAN_TYPE",intentType)
                putExtra("isCameraToGallery",false)
            }
        startActivity(intent)
        finish()
    }

    override fun setLayoutId(): Int {
        return R.layout.carefree_activity_functional_display
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<LinearLayout>(R.id.ll_functional_display_all))
        // Both click handlers are registered inside this block too, so they are wired only when an
        // intent is present.
        intent?.also {
            intentType = it.getIntExtra("HUOSHAN_TYPE",1)
            // A type other than 1, 8 or 11 matches no branch. In that case the views keep whatever
            // the layout defines, yet the value is still forwarded by toEditType.
            when (intentType) {
                1 -> { // 漫画脸
                    findViewById<TextView>(R.id.functional_display_title).text = "漫画脸"
                    findViewById<TextView>(R.id.functional_display_message).text = "一键生成专属你的漫画神颜"

                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).apply {
                        // The image folder is set before the JSON is loaded, so that the animation
                        // can resolve its image assets.
                        imageAssetsFolder = "display_mhl/images"
                        setAnimation("display_mhl/data.json")
                        playAnimation()
                    }
                }
                8 -> { // 百变发型
                    findViewById<TextView>(R.id.functional_display_title).text = "百变发型"
                    findViewById<TextView>(R.id.functional_display_message).text = "百变造型，超多发型随心换！"

                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).apply {
                        imageAssetsFolder = "display_bbfx/images"
                        setAnimation("display_bbfx/data.json")
                        playAnimation()
                    }
                }
                11 -> { // 老照片修复
                    findViewById<TextView>(R.id.functional_display_title).text = "老照片修复"
                    findViewById<TextView>(R.id.functional_display_message).text = "无损修复高清画质，还原你记忆中的色彩"

                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).apply {
                        imageAssetsFolder = "display_lzp/images"
                        setAnimation("display_lzp/data.json")
                        playAnimation()
                    }
                }
            }
            RxUtils.doubleClick(findViewById<ImageView>(R.id.functional_display_back)) {
                finish()
            }
            RxUtils.doubleClick(findViewById<TextView>(R.id.tv_functional_display_immediate_use)) {
                // This click leads to the editor only through the permission flow in
                // showTipDialog.
                checkAndRequestPermission()
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the running animation as the activity is destroyed.
        findViewById<LottieAnimationView>(R.id.lottie_functional_display).apply {
            cancelAnimation()
        }
    }

    override fun onPause() {
        super.onPause()
        // The animation is paused here and played again in onResume, which follows every pause.
        findViewById<LottieAnimationView>(R.id.lottie_functional_display).apply {
            pauseAnimation()
        }
    }

    override fun onResume() {
        super.onResume()
        // The animation also plays here on the first resume, after initView has already started
        // it.
        findViewById<LottieAnimationView>(R.id.lottie_functional_display).apply {
            playAnimation()
        }
    }

    override fun initData() {
    }


}
