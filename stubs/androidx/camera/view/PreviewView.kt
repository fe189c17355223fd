// Stand-in for CameraX's PreviewView (see androidx/camera/core/CameraX.kt): an empty frame the
// preview would be drawn in.
package androidx.camera.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.Preview

class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val surfaceProvider = object : Preview.SurfaceProvider {}
}
