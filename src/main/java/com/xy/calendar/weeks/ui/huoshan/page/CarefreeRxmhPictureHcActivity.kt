package com.xy.calendar.weeks.ui.huoshan.page

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.xy.calendar.weeks.R
import com.xy.calendar.weeks.ui.base.WeekBaseActivity
import com.xy.calendar.weeks.ui.huoshan.dialog.CarefreeLoadingDialog
import com.xy.calendar.weeks.ui.huoshan.dialog.CarefreeRXMHFailDialog
import com.xy.calendar.weeks.ui.huoshan.dialog.SuccessfullySavedDialog
import com.xy.calendar.weeks.util.RxUtils
import com.xy.calendar.weeks.util.StatusBarUtil
import com.xy.calendar.weeks.util.ZZFileUtils
import effect.stub.PhotoEffectService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

/**
 * The result page of a photo feature: the picture at the "imageUri" extra goes through the effect of
 * the "HUOSHAN_TYPE" extra (1 漫画脸, 8 百变发型, 11 老照片修复) while the loading dialog shows; the
 * result can be saved to the gallery. A picture that can't be read, or an effect that fails, shows
 * the fail dialog.
 */
open class CarefreeRxmhPictureHcActivity : WeekBaseActivity() {
    private var result: Bitmap? = null

    override fun setLayoutId(): Int = R.layout.carefree_activity_picture_result

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_save)) {
            result?.let { save(it) }
        }
    }

    override fun initData() {
        val type = intent.getIntExtra("HUOSHAN_TYPE", 1)
        val path = intent.getStringExtra("imageUri") ?: ""
        val loading = CarefreeLoadingDialog(this)
        loading.show()
        lifecycleScope.launch {
            val bitmap = withContext(Dispatchers.IO) {
                try {
                    if (File(path).canRead()) BitmapFactory.decodeFile(path)?.let { PhotoEffectService.process(it, type) } else null
                } catch (e: Exception) {
                    null
                }
            }
            loading.dismiss()
            if (bitmap == null) {
                CarefreeRXMHFailDialog(this@CarefreeRxmhPictureHcActivity).show()
            } else {
                result = bitmap
                findViewById<ImageView>(R.id.iv_result).setImageBitmap(bitmap)
            }
        }
    }

    /**
     * Writes the result as a PNG into the app's folder, adds it to the gallery and shows the saved
     * dialog.
     */
    private fun save(bitmap: Bitmap) {
        val dir = File(ZZFileUtils.getRootPath(), getString(R.string.app_name))
        dir.mkdirs()
        val file = File(dir, "${System.currentTimeMillis()}.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DATA, file.path)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        SuccessfullySavedDialog(this).show()
    }
}
