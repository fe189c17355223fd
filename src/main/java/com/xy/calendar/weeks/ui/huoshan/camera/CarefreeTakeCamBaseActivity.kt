/*
 * Runs a camera screen on CameraX: it binds preview, still capture and a frame analyzer to the
 * activity lifecycle for the chosen lens. It also shows the newest device image as a gallery
 * thumbnail. A shutter tap first checks storage permissions through tip dialogs, then captures to
 * a timestamped file under the app folder and shows the shot. The shot is then mirrored on some
 * devices and lenses, and its path is returned as the activity result. lensFacing, flashMode,
 * imageCapture and cameraExecutor are shared by binding, capture and post-processing. initView
 * must create the executor before the posted startCamera runs, and a capture needs imageCapture to
 * be bound first.
 */
package com.xy.calendar.weeks.ui.huoshan.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.tbruyelle.rxpermissions2.RxPermissions
import com.xy.calendar.weeks.R
import com.xy.calendar.weeks.dialog.PermissionsTipDialog
import com.xy.calendar.weeks.ui.base.WeekBaseActivity
import com.xy.calendar.weeks.ui.huoshan.dialog.CarefreePermissionsTipDialog
import com.xy.calendar.weeks.util.LightCornerTransform
import com.xy.calendar.weeks.util.MmkvTUtil
import com.xy.calendar.weeks.util.PermissionUtil
import com.xy.calendar.weeks.util.RxUtils
import com.xy.calendar.weeks.util.SPUtils
import com.xy.calendar.weeks.util.UploadingImageUtils
import com.xy.calendar.weeks.util.ZZFileUtils
import common.ext.clickAction
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.Method
import java.util.ArrayList
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.properties.Delegates
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CarefreeTakeCamBaseActivity : WeekBaseActivity() {

    private val displayManager by lazy {
        getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }

    /**
     * Filled inside the startCamera listener. It is kept so that later rebinds reuse the same
     * provider.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    private var preview: Preview? = null
    /**
     * Stays null until the first startCamera listener runs, and is replaced by a new use case on
     * every rebind. takePicture throws while it is null, and the flash toggle updates it only when
     * it exists.
     */
    private var imageCapture: ImageCapture? = null
    private lateinit var cameraExecutor: ExecutorService

    /**
     * Set from the capture callback before saveImage runs, and passed to Glide for the on-screen
     * result.
     */
    var savedUri: Uri? = null
    /**
     * Read from the launching intent. It decides whether saveImage also registers the file in the
     * media store and sends a scan broadcast before returning.
     */
    var isTake = false

    private var wmPermissionsDialog: CarefreePermissionsTipDialog? = null
    private var tipDialog: PermissionsTipDialog? = null

    override fun setLayoutId(): Int {
        return 2131492897
    }

    /**
     * The lens starts as the front camera. It drives three things: the mirror metadata, which
     * post-processing branch runs, and what toggleCamera switches to.
     */
    private var lensFacing: CameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA

    /**
     * The observer runs on every assignment, even one to the same value, and swaps the flash icon.
     * It does not run for the initial value, which is why initView assigns FLASH_MODE_OFF
     * explicitly.
     */
    private var flashMode by Delegates.observable(ImageCapture.FLASH_MODE_OFF) { _, _, newValue: Int ->
        findViewById<ImageView>(R.id.iv_light).setImageResource(
            if (newValue == ImageCapture.FLASH_MODE_ON) 2131558414
            else 2131558413
        )
    }

    val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    var intentType = 1

    /**
     * Evaluated once, on first use. takePicture creates the folder if it is missing.
     */
    val outputDirectory by lazy {
        ZZFileUtils.getRootPath().path + "/" + resources.getString(R.string.app_name)
    }

    /**
     * Picks whichever standard ratio lies closer to the long-to-short side ratio; a tie goes to
     * 4:3. For 1080x2340 the ratio is 2.167: that is 0.833 from 4:3 and 0.389 from 16:9, so the
     * result is 16:9. For 1200x1600 it is 1.333, which gives 4:3. If both sides are zero, 0.0/0 is
     * NaN, the comparison is false, and 16:9 is returned.
     */
    private fun aspectRatio(width: Int, height: Int): Int {
        val previewRatio = max(width, height).toDouble() / min(width, height)

        if (abs(previewRatio - 4.0 / 3.0) <= abs(previewRatio - 16.0 / 9.0)) {
            return AspectRatio.RATIO_4_3
        }

        return AspectRatio.RATIO_16_9
    }

    /**
     * Holds -1 until the posted block in initView records the preview's display. Until then
     * onDisplayChanged matches no display.
     */
    private var displayId: Int = -1

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        showTipDialog()
    }

    /**
     * Reaches Build's private static getString by reflection, reads the named system property and
     * compares it as an integer.
     */
    private fun isHarmonyOs3(): Boolean {
        return try {
            val mClassType = Class.forName("android.os.Build")
            val mGetOSVERSIONAPI: Method = mClassType.getDeclaredMethod("getString", String::class.java)
            mGetOSVERSIONAPI.isAccessible = true
            val arg = "hw_sc.build.os.apiversion"
            // A missing property, a null result (the cast fails) or non-numeric text throws. The
            // catch turns any of these into false.
            Integer.parseInt(mGetOSVERSIONAPI.invoke(null, arg) as String) >= 8
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Post-processing depends on manufacturer and API level. On OPPO and VIVO at Q or later the
     * file is left as written. On Xiaomi at Q or later only back-camera shots are changed.
     * Everywhere else only front-camera shots are changed. The changed bitmap overwrites the file
     * at the same path. If that write fails, the error is logged and the page closes with no result.
     */
    private fun saveImage(savedUri: Uri?) {
        // Resolves the content or file Uri to a filesystem path. The decode, the rewrite, the
        // media-store row and the result extra all use this path.
        val path = ZZFileUtils.getPath(this, savedUri)
        if (Build.MANUFACTURER.toUpperCase() == "OPPO" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        } else if (Build.MANUFACTURER.toUpperCase() == "VIVO" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        } else if (Build.MANUFACTURER.toUpperCase() == "XIAOMI" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
                var bitmap = BitmapFactory.decodeFile(path)
                val degree = UploadingImageUtils.readPictureDegree(path)
                if (degree != 0) {
                    bitmap = UploadingImageUtils.rotateBitmap(bitmap, degree)
                }
                // A scale of -1 on x mirrors the image horizontally. With width 1080, the pixel at
                // x=0 ends up at x=1079.
                val m = Matrix()
                m.postScale(-1f, 1f)
                val bmp2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
                if (!File(path).exists()) {
                    File(path).mkdirs()
                }
                val file = File(path)
                try {
                    val fos = FileOutputStream(file)
                    // PNG is lossless, so the quality argument of 90 is ignored. The stream is closed
                    // on every path, and a false return (the write failed) counts as a failed save.
                    if (!fos.use { bmp2.compress(Bitmap.CompressFormat.PNG, 90, it) }) {
                        throw IOException("Mirrored photo not written")
                    }
                } catch (e: Exception) {
                    Log.e("ComicCameraActivity", "Photo save failed", e)
                    finish()
                    return
                }
            }
        } else {
            if (lensFacing == CameraSelector.DEFAULT_FRONT_CAMERA) {
                var bitmap = BitmapFactory.decodeFile(path)
                // As on the Xiaomi path, the EXIF rotation is baked in before the flip, since the PNG
                // written afterwards carries no orientation tag.
                val degree = UploadingImageUtils.readPictureDegree(path)
                if (degree != 0) {
                    bitmap = UploadingImageUtils.rotateBitmap(bitmap, degree)
                }
                val m = Matrix()
                m.postScale(-1f, 1f)
                val bmp2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
                if (!File(path).exists()) {
                    File(path).mkdirs()
                }
                val file = File(path)
                try {
                    val fos = FileOutputStream(file)
                    if (!fos.use { bmp2.compress(Bitmap.CompressFormat.PNG, 90, it) }) {
                        throw IOException("Mirrored photo not written")
                    }
                } catch (e: Exception) {
                    Log.e("ComicCameraActivity", "Photo save failed", e)
                    finish()
                    return
                }
            }
        }
        // Both branches put the same path string into the result. Only the isTake branch also
        // publishes the file to the gallery, and it skips the media-store insert for two of the
        // manufacturer checks.
        if (isTake) {
            if (Build.MANUFACTURER.toUpperCase() == "OPPO" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            } else if (Build.MANUFACTURER.toUpperCase() == "XIAOMI" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            } else {
                try {
                    // The row is keyed by the absolute path in DATA with a PNG MIME type. Any
                    // failure of the insert is swallowed, so the result is still set.
                    val newValues = ContentValues()
                    newValues.put(MediaStore.Images.Media.DATA, path)
                    newValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                    contentResolver
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, newValues)
                } catch (e: Exception) {
                }
            }
            this.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://$path")
                )
            )
            // The result carries a plain path string under imageUri, not a content Uri. Callers
            // read it with getStringExtra.
            setResult(
                RESULT_OK,
                Intent().putExtra(
                    "imageUri", path
                )
            )
        } else {
            setResult(
                RESULT_OK,
                Intent().putExtra(
                    "imageUri", path
                )
            )
        }
        finish()
    }

    private fun showPermissionDialog(type: Int) {
        // One dialog instance is created lazily and reused.
        if (wmPermissionsDialog == null) {
            wmPermissionsDialog = CarefreePermissionsTipDialog(this@CarefreeTakeCamBaseActivity)
        }
        wmPermissionsDialog!!.apply {
            // The listener is replaced on each call, so the type from the latest call decides what
            // the confirm button does: 1 retries the permission flow and anything else opens the
            // app settings.
            setOnSelectButtonListener(
                object : CarefreePermissionsTipDialog.OnSelectQuitListener {

                    override fun sure() {
                        if (type == 1) {
                            checkAndRequestPermission()
                        } else {
                            PermissionUtil.GoToSetting(this@CarefreeTakeCamBaseActivity)
                        }
                    }
                }
            )

            show()
        }
    }

    private fun showTipDialog() {
        // When both storage permissions are already held, the capture starts at once and no dialog
        // is shown.
        if (RxPermissions(this@CarefreeTakeCamBaseActivity)
                .isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && RxPermissions(
                this@CarefreeTakeCamBaseActivity
            )
                .isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
        ) {
            takePicture()
        } else {
            if (tipDialog == null) {
                tipDialog = PermissionsTipDialog(this@CarefreeTakeCamBaseActivity)
            }
            tipDialog!!.apply {
                setOnSelectButtonListener(
                    object : PermissionsTipDialog.OnSelectQuitListener {
                        override fun sure() {
                            // requestEachCombined emits a single result for both permissions. It
                            // counts as granted only when every one of them is granted.
                            RxPermissions(this@CarefreeTakeCamBaseActivity)
                                .requestEachCombined(*storagePermissions)
                                .subscribe {
                                    if (it!!.granted) {
                                        takePicture()
                                    } else if (it.shouldShowRequestPermissionRationale) {
                                        showPermissionDialog(1)
                                    } else {
                                        showPermissionDialog(2)
                                    }
                                }
                        }
                    }
                )

                show()
            }
        }
    }
    /**
     * Converts dp to pixels using the screen density and keeps the fraction. For 10 dp at density
     * 3.0 this gives 30.5f.
     */
    fun dip2px(context: Context, dpValue: Int): Float {
        val scale = context.resources.displayMetrics.density
        return dpValue * scale + 0.5f
    }
    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {
        // The listener runs on the main executor, so the view lookups and the binding below happen
        // on the UI thread.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener(
            {
                // CameraProvider
                try {
                    // If the provider future failed, a toast is shown and the camera stays
                    // unbound. Later takePicture calls then throw.
                    cameraProvider = cameraProviderFuture.get()
                } catch (e: InterruptedException) {
                    Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
                    return@addListener
                } catch (e: ExecutionException) {
                    Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
                    return@addListener
                }
                // Uses the real metrics of the display that hosts the preview, which include
                // system bars.
                val displayMetrics = DisplayMetrics().also {
                    findViewById<PreviewView>(R.id.previewView).display.getRealMetrics(it)
                }
                val screenAspectRatio = aspectRatio(displayMetrics.widthPixels, displayMetrics.heightPixels)
                val rotation = findViewById<PreviewView>(R.id.previewView).display.rotation

                val cameraProvider = cameraProvider
                    ?: throw IllegalStateException("Camera initialization failed.")

                // All three use cases request 1080x1920 at the current display rotation. CameraX
                // may pick the closest supported size.
                preview = Preview.Builder()
                    .setTargetRotation(rotation)
                    .setTargetResolution(Size(1080, 1920))
                    .build()

                imageCapture = ImageCapture.Builder()
                    .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                    .setFlashMode(flashMode)
                    .setTargetRotation(rotation)
                    .setTargetResolution(Size(1080, 1920))
                    .build()

                val imageAnalyzer = ImageAnalysis.Builder()
                    .setTargetResolution(Size(1080, 1920))
                    .setTargetRotation(rotation)
                    .build()
                // Each frame's underlying image is closed at once on the background executor. No
                // analysis is done.
                imageAnalyzer.setAnalyzer(cameraExecutor) { image ->
                    image.image!!.close()
                }

                // Must unbind the use-cases before rebinding them.
                cameraProvider.unbindAll()
                // Binding failures are only logged, which leaves the preview blank. toggleCamera
                // depends on this method rebinding with the new lensFacing.
                try {
                    // A variable number of use-cases can be passed here
                    cameraProvider.bindToLifecycle(
                        this, lensFacing, preview, imageCapture, imageAnalyzer
                    )

                    // Attach the viewfinder's surface provider to preview use case
                    preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.previewView).surfaceProvider)
                } catch (exc: Exception) {
                    Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
                }
            },
            ContextCompat.getMainExecutor(this)
        )
    }

    /**
     * Precondition: startCamera must have bound the camera. Otherwise this throws on the UI
     * thread.
     */
    private fun takePicture() {
        // Get a stable reference of the modifiable image capture use case
        val imageCapture = imageCapture ?: throw IllegalStateException("Camera initialization failed.")

        // Setup image capture metadata
        val metadata = ImageCapture.Metadata().apply {

            // Mirroring follows the saved preference, with a different default per lens
            isReversedHorizontal = if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
                // With no saved preference, the back camera reads true, so it is not reversed, and
                // the front camera reads false, so it is reversed. A saved value inverts both.
                !SPUtils.getInstance().getBoolean("camera_mirror", true)
            } else {
                !SPUtils.getInstance().getBoolean("camera_mirror",false)
            }
        }

        if (!File(outputDirectory).exists()){
            File(outputDirectory).mkdirs()
        }

        // Create output file to hold the image
        val photoFile = File(
            outputDirectory,
            "${System.currentTimeMillis()}.png"
        )

        // Create output options object which contains file + metadata
        val outputOptions = ImageCapture.OutputFileOptions
            .Builder(photoFile)
            .setMetadata(metadata)
            .build()

        // Setup image capture listener which is triggered after photo has
        // been taken
        val imageSavedCallback: ImageCapture.OnImageSavedCallback =
            object : ImageCapture.OnImageSavedCallback {
                // A failed capture is only logged. The preview and the buttons stay as they were,
                // so the user can try again.
                override fun onError(exc: ImageCaptureException) {
                    Log.e("ComicCameraActivity", "Photo capture failed: ${exc.message}")
                    exc.printStackTrace()
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    // Falls back to the Uri of the requested file when CameraX reports no saved
                    // Uri.
                    savedUri = output.savedUri ?: Uri.fromFile(photoFile)
                    // onImageSaved runs on cameraExecutor, so view changes and the post-processing
                    // are moved to the UI thread.
                    runOnUiThread {
                        findViewById<PreviewView>(R.id.previewView).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.rl_take_picture).visibility = View.GONE
                        findViewById<ImageView>(R.id.iv_take_image_show).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rl_setting_take_camera).visibility = View.GONE
                        Glide.with(this@CarefreeTakeCamBaseActivity).load(savedUri).into(
                            findViewById<ImageView>(R.id.iv_take_image_show)
                        )
                        saveImage(savedUri)
                    }
                }
            }

        // Setup image capture trigger

        imageCapture.takePicture(outputOptions, cameraExecutor, imageSavedCallback)
    }

    /**
     * Rebuilds dataList from every image row in the external media store. It keeps paths whose
     * extension is jpg, png, jpeg or bmp in any case and whose file still exists. It returns
     * dataList itself, or null when the query gives no cursor or no rows; in that case dataList
     * has still been cleared.
     */
    fun getSystemPhotoList(context: Context): List<String>? {
        dataList.clear()
        val cameraList: MutableList<String> = ArrayList()
        val localUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI //获取本地的uri
        val resolver: ContentResolver = context.contentResolver
        val cursor = resolver.query(localUri, null, null, null, null)
        return cursor.use { if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                val path =
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                // Takes the text after the last dot, so "/a/IMG.JPG" gives "JPG". A path without a
                // dot yields the whole path and is rejected.
                val format = path.substring(path.lastIndexOf(".") + 1, path.length)
                if (format.toLowerCase().equals("jpg") || format.toLowerCase().equals("png") || format.toLowerCase()
                        .equals("jpeg") || format.toLowerCase().equals("bmp")
                ) {
                    if (File(path).exists()){
                        cameraList.add(path)
                    }

                }
            }
            // The query passes no sort order, so rows come in the provider's default order.
            // Reversing puts the last row returned at index 0, which initView shows as the
            // thumbnail.
            for (string in cameraList.reversed()) {
                dataList.add(string)
            }
            dataList
        } else null }
    }
    private val dataList: MutableList<String> = ArrayList()

    override fun initView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        // The gallery list is only read when read access is already granted. No request is made
        // here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            getSystemPhotoList(this)
        }
        isTake = intent.getBooleanExtra("isTake", false)
        intentType = intent.getIntExtra("HUOSHAN_TYPE", 1)
        // The stored counter grows by one per launch and stops at 10. A value of 9 becomes 10 and
        // then stays there.
        val count = MmkvTUtil.getInt("comera_dialog_count")
        if (count < 10) {
            MmkvTUtil.set("comera_dialog_count", count + 1)
        }
        // Initialize our background executor
        cameraExecutor = Executors.newSingleThreadExecutor()
        // Listener callbacks are delivered on the calling thread's looper because the handler is
        // null.
        displayManager.registerDisplayListener(displayListener, null)
        // Assigning here triggers the observer so the flash icon matches the OFF state.
        flashMode = ImageCapture.FLASH_MODE_OFF

        // Wait for the views to be properly laid out
        findViewById<PreviewView>(R.id.previewView).post {
            // Keep track of the display in which this view is attached
            displayId = findViewById<PreviewView>(R.id.previewView).display.displayId

            // Set up the camera and its use cases
            startCamera()
        }
        // Shows the first entry of dataList with a corner transform whose radius comes from 10 dp.
        if (dataList.size > 0) {
            val url = dataList[0]
            val lightCornerTransform = LightCornerTransform(this, dip2px(this, 10))
            lightCornerTransform.setExceptCorner(false, false, false, false) //设置不需要圆角的position
            Glide.with(this).load(url).transform(lightCornerTransform)
                .into(findViewById<ImageView>(R.id.iv_gallery))
        }
        // Flips between ON and OFF and pushes the new mode into the bound capture use case. Before
        // the camera is bound, only the icon and the field change, and startCamera later reads the
        // field.
        findViewById<ImageView>(R.id.iv_light).setOnClickListener {
            clickAction(this) {
                if (flashMode == ImageCapture.FLASH_MODE_OFF) {
                    flashMode = ImageCapture.FLASH_MODE_ON
                } else {
                    flashMode = ImageCapture.FLASH_MODE_OFF
                }
                imageCapture?.flashMode = flashMode
            }
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }

        // Switching lenses goes through RxUtils.doubleClick and clickAction before toggleCamera
        // rebinds the camera.
        RxUtils.doubleClick(findViewById<ImageView>(R.id.tv_switch_camera), object : RxUtils.OnEvent {
            override fun onEventClick() {
                clickAction(this@CarefreeTakeCamBaseActivity) {
                    toggleCamera()
                }
            }

        })

        // The shutter goes through the permission check, which calls takePicture directly when
        // storage access is already held.
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_take_picture), object : RxUtils.OnEvent {
            override fun onEventClick() {
                checkAndRequestPermission()
            }

        })
    }

    override fun initData() {

    }

    /** Keeps the capture rotation in step with the display the preview is on */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        // Only changes on the display the preview is attached to update the capture rotation. A
        // null view makes the callback a no-op.
        override fun onDisplayChanged(displayId: Int) = findViewById<PreviewView>(R.id.previewView)?.let { view ->
            if (displayId == this@CarefreeTakeCamBaseActivity.displayId) {

                Log.d("ComicCameraActivity", "Rotation changed: ${view.display.rotation}")
                imageCapture?.targetRotation = view.display.rotation
            }
        } ?: Unit
    }

    /**
     * Stops the analyzer and capture executor and removes both listeners registered in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Shut down our background executor
        cameraExecutor.shutdown()
        // Unregister the display listener and the event bus
        displayManager.unregisterDisplayListener(displayListener)
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(fromMsg: String) {
        // Closes the page when the posted string "111" arrives on the main thread, unless it is
        // already finishing.
        if ("111" == fromMsg) {
            if (!this@CarefreeTakeCamBaseActivity.isFinishing()) {
                finish()
            }
        }
    }

    /**
     * Flips between the back and front lens and rebinds every use case. Flash mode carries over
     * because startCamera reads the current field.
     */
    fun toggleCamera() {
        if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
            lensFacing = CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            lensFacing = CameraSelector.DEFAULT_BACK_CAMERA
        }
        startCamera()
    }
}
