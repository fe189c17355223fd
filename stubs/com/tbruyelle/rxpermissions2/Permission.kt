// Part of the RxPermissions stand-in (see RxPermissions.kt): the outcome of a request.
package com.tbruyelle.rxpermissions2

data class Permission(val name: String, val granted: Boolean, val shouldShowRequestPermissionRationale: Boolean)
