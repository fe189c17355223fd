// Stand-in for the remote photo-effect service (Volcano Engine's portrait and restoration effects, a
// server that can't be had here): a plain local filter per feature, done on this device.
package effect.stub

import android.graphics.Bitmap
import android.graphics.Color

object PhotoEffectService {
    /**
     * Type 1 (portrait cartoon) posterizes the colours, 8 (hair styles) turns their hue, 11 (old-photo
     * restore) stretches the contrast; another type is refused.
     */
    fun process(source: Bitmap, type: Int): Bitmap {
        val filter: (Int) -> Int = when (type) {
            1 -> { c -> Color.rgb(Color.red(c) / 64 * 64 + 32, Color.green(c) / 64 * 64 + 32, Color.blue(c) / 64 * 64 + 32) }
            8 -> { c -> Color.rgb(Color.blue(c), Color.red(c), Color.green(c)) }
            11 -> { c -> Color.rgb(stretch(Color.red(c)), stretch(Color.green(c)), stretch(Color.blue(c))) }
            else -> throw IllegalArgumentException("unknown effect type $type")
        }
        val width = source.width
        val height = source.height
        val pixels = IntArray(width * height)
        source.getPixels(pixels, 0, width, 0, 0, width, height)
        for (i in pixels.indices) {
            pixels[i] = filter(pixels[i])
        }
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, width, 0, 0, width, height)
        return result
    }

    private fun stretch(v: Int) = ((v - 128) * 1.3 + 128).toInt().coerceIn(0, 255)
}
