/*
 * Shows three feature tiles and a settings icon, and opens FunctionalDisplayActivity with the
 * chosen tile's numeric type once storage access is settled. A tile tap calls
 * checkAndRequestPermission, which calls showTipDialog. If both storage permissions are already
 * granted, showTipDialog starts the activity at once. Otherwise it shows a cached
 * PermissionsTipDialog whose confirm button makes the system request. A denial opens
 * CarefreePermissionsTipDialog, whose confirm button calls PermissionUtil.GoToSetting.
 */
package com.xy.calendar.weeks.ui.huoshan.page

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.xy.calendar.weeks.R
import com.xy.calendar.weeks.dialog.PermissionsTipDialog
import com.xy.calendar.weeks.ui.base.WeekBaseFragment
import com.xy.calendar.weeks.ui.huoshan.dialog.CarefreePermissionsTipDialog
import com.xy.calendar.weeks.ui.mine.WeekProtectActivity
import com.xy.calendar.weeks.util.PermissionUtil
import com.xy.calendar.weeks.util.RxUtils
import com.xy.calendar.weeks.util.StatusBarUtil

import com.tbruyelle.rxpermissions2.RxPermissions

class CarefreeFunctionalDisplayFragment : WeekBaseFragment() {

    private var wmPermissionsDialog: CarefreePermissionsTipDialog? = null
    /**
     * Both permissions are spread into a single combined request, so each grant check below covers
     * the pair together.
     */
    val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission(type: Int) {
        showTipDialog(type)
    }

    private fun showPermissionDialog() {
        // A new settings dialog is built on every denial and replaces the previous reference.
        wmPermissionsDialog = CarefreePermissionsTipDialog(requireActivity())
        wmPermissionsDialog?.also {
            it.setOnSelectButtonListener(object : CarefreePermissionsTipDialog.OnSelectQuitListener {
                override fun sure() {
                    PermissionUtil.GoToSetting(requireActivity())
                }
            })
            it.show()
        }
    }

    private var tipDialog: PermissionsTipDialog? = null

    /**
     * The type argument passes through unchanged to the launched activity, whichever branch grants
     * access.
     */
    private fun showTipDialog(type: Int) {
        if (!RxPermissions(this).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
            !RxPermissions(this).isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // The tip dialog is created once and reused for later taps.
            if (tipDialog == null) {
                tipDialog = PermissionsTipDialog(requireActivity())
            }
            tipDialog?.also {
                // The listener is replaced on every call so that the closure captures the current
                // type. For example, tapping the tile for type 8 after the one for type 1 launches
                // with 8.
                it.setOnSelectButtonListener(object :
                    PermissionsTipDialog.OnSelectQuitListener {
                    @SuppressLint("CheckResult")
                    override fun sure() {
                        // The combined result is granted only when both permissions are granted,
                        // and both non-granted branches open the same settings dialog.
                        RxPermissions(requireActivity()).requestEachCombined(*storagePermissions).subscribe {
                            if (it.granted) {
                                toFunctionalDisplayActivity(type)
                            } else if (it.shouldShowRequestPermissionRationale) {
                                showPermissionDialog()
                            }  else {
                                showPermissionDialog()
                            }
                        }
                    }
                })
                it.show()
            }
        } else {
            toFunctionalDisplayActivity(type)
        }
    }

    /**
     * The activity reads HUOSHAN_TYPE to choose its title, message and animation, and passes it on
     * to the picture screen.
     */
    private fun toFunctionalDisplayActivity(type: Int) {
        val intent = Intent(requireActivity(), FunctionalDisplayActivity::class.java)
            .apply {
                putExtra("HUOSHAN_TYPE", type)
                putExtra("isCameraToGallery", false)
            }
        startActivity(intent)
    }

    override fun setLayoutResId(): Int = R.layout.carefree_home_fragment_functional_display
    override fun initData() {
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById<LinearLayout>(R.id.ll_functional_display_all))
        // The tiles map to types 1, 11 and 8, in this order of registration.
        RxUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.home_camera_image_rxmh))  {
            checkAndRequestPermission(1)
        }

        RxUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.rl_home_lzp))  {
            checkAndRequestPermission(11)
        }

        RxUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.home_btn_bbfx))  {
            checkAndRequestPermission(8)
        }

        // The settings icon opens its screen directly, without any permission check.
        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.iv_setting))  {
            startActivity(Intent(requireActivity(), WeekProtectActivity::class.java))
        }
    }
}
