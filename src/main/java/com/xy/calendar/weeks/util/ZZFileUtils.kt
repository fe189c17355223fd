/*
 * Turns a picked uri into a file path; getRootPath returns the root directory of external storage.
 */
package com.xy.calendar.weeks.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.File

object ZZFileUtils {
    fun getRootPath(): File {
        return Environment.getExternalStorageDirectory()
    }

    /**
     * The file path behind a file:// or MediaStore content:// uri; "" when there is none.
     */
    fun getPath(context: Context, uri: Uri?): String {
        if (uri == null) {
            return ""
        }
        if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
            // Asks the provider for the DATA column; a null cursor or an empty result ends at the
            // empty return below.
            context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
                if (it.moveToFirst()) {
                    return it.getString(0) ?: ""
                }
            }
            return ""
        }
        return uri.path ?: ""
    }
}
