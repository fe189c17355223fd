// Stand-in for CameraX's ProcessCameraProvider (see androidx/camera/core/CameraX.kt): binding marks
// the use cases bound; there is no camera device behind them.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.Executor

class ProcessCameraProvider private constructor() {
    private val bound = mutableListOf<UseCase>()

    fun unbindAll() {
        bound.forEach { it.bound = false }
        bound.clear()
    }

    /**
     * Owner and selector are ignored: use cases stay bound until unbindAll, unlike CameraX, which
     * unbinds them when the owner is destroyed.
     */
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase?): Camera {
        useCases.filterNotNull().forEach {
            it.bound = true
            bound.add(it)
        }
        return object : Camera {}
    }

    /**
     * The provider, ready at once.
     */
    class ProviderFuture internal constructor(private val provider: ProcessCameraProvider) {
        fun get(): ProcessCameraProvider = provider

        fun addListener(listener: Runnable, executor: Executor) {
            executor.execute(listener)
        }
    }

    companion object {
        private val instance = ProcessCameraProvider()

        fun getInstance(context: Context): ProviderFuture = ProviderFuture(instance)
    }
}
