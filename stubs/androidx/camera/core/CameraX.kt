// Stand-in for CameraX's core use cases (CameraX is not served here and the camera is a device): the
// members the camera page calls. A capture writes a plain grey frame to the requested file.
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.Color
import android.media.Image
import android.net.Uri
import android.util.Size
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executor

object AspectRatio {
    const val RATIO_4_3 = 0
    const val RATIO_16_9 = 1
}

class CameraSelector private constructor(val lensFacing: Int) {
    companion object {
        @JvmField
        val DEFAULT_FRONT_CAMERA = CameraSelector(0)

        @JvmField
        val DEFAULT_BACK_CAMERA = CameraSelector(1)
    }
}

interface Camera

abstract class UseCase {
    /**
     * True while bound to a lifecycle by ProcessCameraProvider.
     */
    var bound = false
}

class ImageCaptureException(message: String, cause: Throwable?) : Exception(message, cause)

class Preview private constructor() : UseCase() {
    interface SurfaceProvider

    var surfaceProvider: SurfaceProvider? = null
        private set

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
    }

    class Builder {
        fun setTargetRotation(rotation: Int) = this
        fun setTargetResolution(size: Size) = this
        fun build() = Preview()
    }
}

interface ImageProxy {
    val image: Image?
    fun close()
}

class ImageAnalysis private constructor() : UseCase() {
    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    /**
     * Empty in this stub, so an analyzer never receives a frame; real CameraX keeps calling it
     * with camera frames while the use case is bound.
     */
    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
    }

    class Builder {
        fun setTargetRotation(rotation: Int) = this
        fun setTargetResolution(size: Size) = this
        fun build() = ImageAnalysis()
    }
}

class ImageCapture private constructor(var flashMode: Int, var targetRotation: Int, private val resolution: Size) : UseCase() {

    class Metadata {
        var isReversedHorizontal = false
    }

    class OutputFileOptions private constructor(val file: File, val metadata: Metadata) {
        class Builder(private val file: File) {
            private var metadata = Metadata()
            fun setMetadata(metadata: Metadata): Builder {
                this.metadata = metadata
                return this
            }

            fun build() = OutputFileOptions(file, metadata)
        }
    }

    class OutputFileResults(val savedUri: Uri?)

    interface OnImageSavedCallback {
        fun onImageSaved(output: OutputFileResults)
        fun onError(exc: ImageCaptureException)
    }

    /**
     * Writes a grey frame of the target resolution, as a PNG, to the options' file on the executor.
     */
    fun takePicture(options: OutputFileOptions, executor: Executor, callback: OnImageSavedCallback) {
        executor.execute {
            if (!bound) {
                callback.onError(ImageCaptureException("Not bound to a valid Camera", null))
                return@execute
            }
            try {
                // Writes a plain grey PNG at the target resolution and ignores metadata and flash
                // mode; real CameraX saves the camera's JPEG, mirrored when isReversedHorizontal
                // is set.
                val frame = Bitmap.createBitmap(resolution.width, resolution.height, Bitmap.Config.ARGB_8888)
                frame.eraseColor(Color.GRAY)
                FileOutputStream(options.file).use { frame.compress(Bitmap.CompressFormat.PNG, 100, it) }
                callback.onImageSaved(OutputFileResults(Uri.fromFile(options.file)))
            } catch (e: Exception) {
                callback.onError(ImageCaptureException("Cannot save capture result to specified location", e))
            }
        }
    }

    class Builder {
        private var flashMode = FLASH_MODE_OFF
        private var rotation = 0
        private var resolution = Size(640, 480)
        /**
         * The mode argument is ignored in this stub; real CameraX keeps it.
         */
        fun setCaptureMode(mode: Int) = this
        fun setFlashMode(mode: Int) = apply { flashMode = mode }
        fun setTargetRotation(rotation: Int) = apply { this.rotation = rotation }
        fun setTargetResolution(size: Size) = apply { resolution = size }
        fun build() = ImageCapture(flashMode, rotation, resolution)
    }

    companion object {
        const val CAPTURE_MODE_MAXIMIZE_QUALITY = 0
        const val FLASH_MODE_ON = 1
        const val FLASH_MODE_OFF = 2
    }
}
