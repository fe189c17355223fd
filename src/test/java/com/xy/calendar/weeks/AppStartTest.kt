package com.xy.calendar.weeks

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Starts the app as the launcher does: the manifest's launcher activity, over the application the
 * manifest names. Prints the first screen's texts and saves a picture of it to target/first-screen.png
 * (the README's start command runs this test alone).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest : AppTest() {

    @Test
    fun firstLaunchShowsTheAgreement() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals("com.xy.calendar.weeks.app.WeekMyApplication", context.javaClass.name)
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<android.app.Activity>, launch)
            .setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        val shown = texts(activity.window.decorView) + texts(dialog.window!!.decorView)
        println("First screen: " + shown.joinToString(" | "))
        assertTrue(shown.contains("欢迎使用周历"))

        val screen = dialog.window!!.decorView
        val bitmap = Bitmap.createBitmap(activity.window.decorView.width, activity.window.decorView.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        activity.window.decorView.draw(canvas)
        canvas.translate(((bitmap.width - screen.width) / 2).toFloat(), ((bitmap.height - screen.height) / 2).toFloat())
        screen.draw(canvas)
        File("target/first-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
