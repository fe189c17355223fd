/*
 * Robolectric tests of the photo features: the picture picker, the camera page and the effect
 * result pages. A ContentProvider registered under the "media" authority holds the gallery as a
 * list of file paths and records the inserts made when a shot or a saved result is stored. Photos
 * are small PNG files written to external storage. shown() describes an image view's Glide request
 * and bitmap, so tests can check which file or resource each cell shows.
 */
package com.xy.calendar.weeks.ui.huoshan

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore.Images.Media.DATA
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.exifinterface.media.ExifInterface
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.xy.calendar.weeks.AppTest
import com.xy.calendar.weeks.R
import com.xy.calendar.weeks.ui.huoshan.camera.CarefreeSelectPictureBaseVMActivity
import com.xy.calendar.weeks.ui.huoshan.camera.CarefreeTakeCamBaseActivity
import com.xy.calendar.weeks.ui.huoshan.dialog.CarefreeLoadingDialog
import com.xy.calendar.weeks.ui.huoshan.dialog.CarefreePermissionsTipDialog
import com.xy.calendar.weeks.ui.huoshan.dialog.CarefreeRXMHFailDialog
import com.xy.calendar.weeks.ui.huoshan.dialog.SuccessfullySavedDialog
import com.xy.calendar.weeks.ui.huoshan.page.BbfxActivity
import com.xy.calendar.weeks.ui.huoshan.page.CarefreeRxmhPictureHcActivity
import com.xy.calendar.weeks.ui.huoshan.page.LzpxfActivity
import effect.stub.PhotoEffectService
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The picker, the camera and the result pages. Robolectric has no MediaStore, so "media" is a small
 * provider whose rows (the _data paths, oldest first, one row per path) are the test's.
 */
class PhotoFeatureTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The gallery paths, oldest first. JUnit creates a new instance for each test, so every test
     * starts with an empty list.
     */
    private val rows = mutableListOf<String>()

    @Before
    fun mediaStore() {
        ShadowContentResolver.registerProviderInternal("media", object : ContentProvider() {
            override fun onCreate() = true
            // Ignores the projection, selection and sort order, and returns one DATA column with
            // every stored path in insertion order.
            override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
                MatrixCursor(arrayOf(DATA)).apply { rows.forEach { addRow(arrayOf(it)) } }
            override fun insert(u: Uri, v: ContentValues?): Uri {
                // A path that is already stored is not added again; the returned URI ends with the
                // row count, so the first insert gives …/1.
                v!!.getAsString(DATA).let { if (it !in rows) rows += it }
                return Uri.withAppendedPath(u, "${rows.size}")
            }
            override fun getType(u: Uri): String? = null
            override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
            override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        })
    }

    /**
     * Writes a 40×30 PNG filled with the given colour, whatever the file's extension, and stores
     * its path unless inStore is false; returns the path.
     */
    private fun photo(name: String, c: Int = Color.RED, inStore: Boolean = true) = File(Environment.getExternalStorageDirectory(), name).also {
        it.parentFile!!.mkdirs()
        val b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(c) }
        it.outputStream().use { o -> b.compress(Bitmap.CompressFormat.PNG, 100, o) }
        if (inStore) rows += it.path
    }.path

    /**
     * Combines the Glide request, whose text includes "model=<path>,", with the shadow description
     * of the shown bitmap; a missing view gives "".
     */
    private fun shown(v: View?) = (v as ImageView?)?.let {
        "${DrawableImageViewTarget(it).request} ${(it.drawable as? BitmapDrawable)?.bitmap?.let { b -> shadowOf(b).description }}"
    } ?: ""

    private fun settle(what: String, done: () -> Boolean) = waitUntil(what) { idleFor(20); done() }

    private fun picker(type: Int): CarefreeSelectPictureBaseVMActivity {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        val intent = Intent(app, CarefreeSelectPictureBaseVMActivity::class.java).putExtra("HUOSHAN_TYPE", type)
        return Robolectric.buildActivity(CarefreeSelectPictureBaseVMActivity::class.java, intent).setup().get()
    }

    private fun cell(a: Activity, pos: Int, id: Int): View? =
        a.findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(pos)?.itemView?.findViewById(id)

    private fun tap(a: Activity, pos: Int, id: Int = R.id.iv_pic_item) {
        settle("cell $pos") { cell(a, pos, id) != null }
        cell(a, pos, id)!!.performClick()
    }

    /**
     * For positions 1 to count − 1, whether that cell's view with the given id shows the selected
     * icon; position 0 is the camera cell and is left out.
     */
    private fun selected(a: Activity, count: Int) = (1 until count).map { "/icon_carefree_select" in shown(cell(a, it, 0x7f090103)) }

    private fun confirm(a: Activity): Intent? {
        a.findViewById<TextView>(R.id.tv_sure).performClick()
        return shadowOf(a).nextStartedActivity
    }

    @Test
    fun pickerListsPhotosNewestFirstSelectsOneAndOpensTheResultPage() {
        // Five rows are stored, but only the three existing image files are listed, and the text
        // file and the missing cache path are not; the upper-case PNG extension still counts.
        val old = listOf(photo("DCIM/a.jpg"), photo("DCIM/b.PNG"))
        photo("DCIM/notes.txt")
        rows += File(app.cacheDir, "gone.jpg").path
        val newest = photo("DCIM/c.jpeg")
        val a = picker(8)
        val rv = a.findViewById<RecyclerView>(R.id.rv)
        assertEquals(4, (rv.layoutManager as GridLayoutManager).spanCount)
        settle("list") { rv.childCount == 4 }
        // After the camera cell, the photos come newest first: c.jpeg, b.PNG, a.jpg.
        assertEquals(listOf(newest, old[1], old[0]).map { "model=$it," }, (1..3).map { i -> Regex("model=[^,]*,").find(shown(cell(a, i, R.id.iv_pic_item)))!!.value })
        assertTrue(cell(a, 0, R.id.rv_eidt_item)!!.isShown)

        // Tapping position 2 and then position 1 leaves only position 1 selected, so selection is
        // single.
        tap(a, 2)
        tap(a, 1)
        settle("one selected") { selected(a, 4) == listOf(true, false, false) }
        val next = confirm(a)!!
        assertEquals(BbfxActivity::class.java.name, next.component!!.className)
        assertEquals(newest, next.getStringExtra("imageUri"))
        assertTrue(a.isFinishing)
    }

    @Test
    fun confirmNeedsASelectionAndOpensThePageOfTheType() {
        photo("DCIM/a.jpg")
        val first = picker(1)
        tap(first, 1)
        // A second tap on the same cell clears its selection, so confirm starts nothing, shows a
        // toast and keeps the picker open.
        tap(first, 1)
        assertNull(confirm(first))
        assertEquals("未选择照片", ShadowToast.getTextOfLatestToast())
        assertFalse(first.isFinishing)

        // The page opened on confirm depends on the type: 1 and 11 each map to their own result
        // page, and 8 maps to BbfxActivity as in the test above.
        for ((type, page) in listOf(1 to CarefreeRxmhPictureHcActivity::class.java, 11 to LzpxfActivity::class.java)) {
            val a = picker(type)
            tap(a, 1)
            assertEquals(page.name, confirm(a)!!.component!!.className)
        }
    }

    @Test
    fun emptyGalleryStillListsTheCameraCell() {
        val a = picker(1)
        // With an empty gallery the camera cell is still at position 0, and tapping it asks for
        // the camera permission alone.
        tap(a, 0, R.id.rv_eidt_item)
        assertEquals(listOf(CAMERA), shadowOf(a).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun cameraShotIsSavedReturnedAndPreselectedByThePicker() {
        photo("DCIM/a.jpg")
        val newest = photo("DCIM/b.jpg")
        val p = picker(8)
        tap(p, 0, R.id.rv_eidt_item)
        val ask = shadowOf(p).lastRequestedPermission
        assertEquals(listOf(CAMERA), ask.requestedPermissions.toList())
        shadowOf(app).grantPermissions(CAMERA)
        // Once the camera permission is granted, the picker opens the camera page with isTake set.
        p.onRequestPermissionsResult(ask.requestCode, arrayOf(CAMERA), intArrayOf(PERMISSION_GRANTED))
        val open = shadowOf(p).nextStartedActivity
        assertTrue(open.getBooleanExtra("isTake", false))

        val cam = Robolectric.buildActivity(CarefreeTakeCamBaseActivity::class.java, open).setup().get()
        val light = cam.findViewById<ImageView>(R.id.iv_light)
        // The flash button starts on one drawable and shows the other after a click.
        assertEquals(0x7f0d000d, shadowOf(light.drawable).createdFromResId)
        light.performClick()
        assertEquals(0x7f0d000e, shadowOf(light.drawable).createdFromResId)
        val gallery = cam.findViewById<ImageView>(R.id.iv_gallery)
        // The gallery button shows the newest stored photo.
        assertTrue(shown(gallery).contains("model=$newest,"))
        settle("gallery thumbnail") { DrawableImageViewTarget(gallery).request!!.isComplete }
        cam.findViewById<View>(R.id.iv_take_picture).performClick()
        settle("shot") { cam.isFinishing }
        val result = shadowOf(cam).resultIntent
        val shot = result.getStringExtra("imageUri")!!
        assertEquals(Activity.RESULT_OK, shadowOf(cam).resultCode)
        assertEquals(File(Environment.getExternalStorageDirectory(), "周历").path, File(shot).parent)
        assertTrue(File(shot).length() > 0)
        // The shot is written under the "周历" folder in external storage and inserted into the
        // media rows after the existing photos.
        assertEquals(listOf(newest, shot), rows.drop(1))

        shadowOf(p).receiveResult(open, Activity.RESULT_OK, result)
        assertEquals("下一步", p.findViewById<TextView>(R.id.tv_sure).text.toString())
        // When the picker gets the shot back, it lists the shot at the first photo position,
        // preselects it, and sets the button text to the expected label.
        settle("shot listed and selected") { selected(p, 4) == listOf(true, false, false) && "model=$shot," in shown(cell(p, 1, R.id.iv_pic_item)) }
        assertEquals(shot, confirm(p)!!.getStringExtra("imageUri"))
    }

    @Test
    fun cameraAskedOnceReturnedPhotoInsertedLensSwitchAndEvent111() {
        photo("DCIM/a.jpg")
        val p = picker(1)
        tap(p, 0, R.id.rv_eidt_item)
        val ask = shadowOf(p).lastRequestedPermission
        p.onRequestPermissionsResult(ask.requestCode, arrayOf(CAMERA), intArrayOf(PERMISSION_DENIED))
        assertTrue(ShadowDialog.getLatestDialog() is CarefreePermissionsTipDialog)
        ShadowDialog.reset()
        tap(p, 0, R.id.rv_eidt_item)
        // After a denial the picker does not ask again: the last request is the same object, and
        // the tip dialog is shown instead.
        assertSame(ask, shadowOf(p).lastRequestedPermission)
        assertTrue(ShadowDialog.getLatestDialog() is CarefreePermissionsTipDialog)
        shadowOf(app).grantPermissions(CAMERA)
        tap(p, 0, R.id.rv_eidt_item)
        val open = shadowOf(p).nextStartedActivity
        assertEquals(CarefreeTakeCamBaseActivity::class.java.name, open.component!!.className)
        val fresh = photo("DCIM/new.jpg", inStore = false)
        // A path returned by the camera page is inserted into the media rows even when it was not
        // stored before.
        shadowOf(p).receiveResult(open, Activity.RESULT_OK, Intent().putExtra("imageUri", fresh))
        assertEquals(fresh, rows.last())

        val cam = Robolectric.buildActivity(CarefreeTakeCamBaseActivity::class.java, open).setup().get()
        cam.findViewById<View>(R.id.tv_switch_camera).performClick()
        idleFor(20)
        cam.findViewById<View>(R.id.iv_take_picture).performClick()
        settle("shot") { cam.isFinishing }
        assertTrue(File(shadowOf(cam).resultIntent.getStringExtra("imageUri")!!).exists())

        val other = Robolectric.buildActivity(CarefreeTakeCamBaseActivity::class.java, open).setup().get()
        // Posting the string "111" on the default EventBus finishes an open camera page.
        EventBus.getDefault().post("111")
        assertTrue(other.isFinishing)
    }

    @Test
    fun frontShotGetsItsExifRotationBakedIn() {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        val cam = Robolectric.buildActivity(CarefreeTakeCamBaseActivity::class.java, Intent(app, CarefreeTakeCamBaseActivity::class.java).putExtra("isTake", true)).setup().get()
        idleFor(20)
        cam.findViewById<View>(R.id.iv_take_picture).performClick()
        // The stand-in writes an upright 1080x1920 frame; it is tagged as turned a quarter before the page reads it back.
        repeat(1000) { if (cam.savedUri == null) Thread.sleep(10) }
        val shot = cam.savedUri!!.path!!
        // The orientation tag is written once the file exists but before the page finishes and
        // reads it back.
        ExifInterface(shot).run { setAttribute(ExifInterface.TAG_ORIENTATION, "${ExifInterface.ORIENTATION_ROTATE_90}"); saveAttributes() }
        settle("shot") { cam.isFinishing }
        // A quarter turn swaps width and height, so a 1920×1080 file shows that the rotation was
        // applied to the pixels.
        BitmapFactory.decodeFile(shot).run { assertEquals(listOf(1920, 1080), listOf(width, height)) }
    }

    private fun page(cls: Class<out Activity>, type: Int, path: String) =
        Robolectric.buildActivity(cls, Intent(app, cls).putExtra("HUOSHAN_TYPE", type).putExtra("imageUri", path)).setup().get()

    @Test
    fun resultPageShowsTheEffectSavesToTheGalleryAndClosesOnTheSavedDialog() {
        val path = photo("DCIM/a.jpg", Color.rgb(200, 100, 10), inStore = false)
        val a = page(BbfxActivity::class.java, 8, path)
        // The loading dialog is shown while the effect runs and is dismissed when the result is
        // displayed.
        val loading = ShadowDialog.getShownDialogs().single { it is CarefreeLoadingDialog }
        val shown = a.findViewById<ImageView>(R.id.iv_result)
        settle("result") { shown.drawable != null }
        assertFalse(loading.isShowing)
        assertTrue(shown.height > 0)
        val bitmap = (shown.drawable as BitmapDrawable).bitmap
        // The displayed bitmap must match PhotoEffectService.process run on the same source file
        // with type 8.
        assertTrue(bitmap.sameAs(PhotoEffectService.process(BitmapFactory.decodeFile(path), 8)))

        a.findViewById<View>(R.id.tv_save).performClick()
        // Saving inserts exactly one row, a file in the "周历" folder with the same pixels as the
        // displayed result.
        val saved = rows.single()
        assertEquals(File(Environment.getExternalStorageDirectory(), "周历").path, File(saved).parent)
        assertTrue(BitmapFactory.decodeFile(saved).sameAs(bitmap))
        val dialog = ShadowDialog.getLatestDialog() as SuccessfullySavedDialog
        dialog.findViewById<View>(R.id.tv_successfully_saved_sure).performClick()
        assertTrue(a.isFinishing)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun resultPageShowsTheFailDialogWhenThePictureCannotBeRead() {
        // The source file does not exist, so the page shows its fail dialog.
        val a = page(CarefreeRxmhPictureHcActivity::class.java, 1, File(app.cacheDir, "gone.jpg").path)
        settle("fail dialog") { ShadowDialog.getLatestDialog() is CarefreeRXMHFailDialog }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        a.findViewById<View>(R.id.tv_save).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is CarefreeRXMHFailDialog)
        // Tapping save after the failure stores nothing in the media rows.
        assertTrue(rows.isEmpty())
    }
}
