// Stand-in for RxPermissions 0.11 (com.tbruyelle.rxpermissions2, not served here): the members the app
// calls. It asks Android for the permissions through the activity's result registry and reports the
// real grant state.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxPermissions(private val activity: FragmentActivity) {

    constructor(fragment: Fragment) : this(fragment.requireActivity())

    fun isGranted(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * One Permission for all of them: granted when every one is, with a rationale to show when any
     * refused one has.
     */
    fun requestEachCombined(vararg permissions: String): Observable<Permission> {
        val name = permissions.joinToString(", ")
        if (permissions.all { isGranted(it) }) {
            return Observable.just(Permission(name, true, false))
        }
        val subject = PublishSubject.create<Permission>()
        val key = "rxpermissions#" + System.nanoTime()
        var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(key, ActivityResultContracts.RequestMultiplePermissions()) { result ->
            launcher?.unregister()
            val granted = permissions.all { result[it] == true || isGranted(it) }
            val rationale = permissions.any { !isGranted(it) && activity.shouldShowRequestPermissionRationale(it) }
            subject.onNext(Permission(name, granted, rationale))
            subject.onComplete()
        }
        launcher.launch(arrayOf(*permissions))
        return subject
    }
}
