package device.thermal.sensor.reader.info

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import appsupport.startup.ContextInstaller

/**
 * The phone's temperature in degrees Celsius, as the battery's sticky broadcast reports it.
 */
class TemperatureInfo(val temperature: Double) {
    companion object {
        fun info(): TemperatureInfo {
            val battery = ContextInstaller.context?.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            return TemperatureInfo((battery?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) ?: 0) / 10.0)
        }
    }
}
