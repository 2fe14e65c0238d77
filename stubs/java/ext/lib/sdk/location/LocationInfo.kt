package ext.lib.sdk.location

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager

/**
 * Stand-in for the "ext lib" vendor SDK's location info: the device's last known location, and
 * its address from Android's geocoder. Null where the device has none.
 */
object LocationInfo {

    private fun location(context: Context): Location? = runCatching {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    }.getOrNull()

    /** The last fix looked up and its address, so one fix is geocoded once. */
    private var lookedUp: Pair<Location, Address?>? = null

    @Suppress("DEPRECATION")
    private fun address(context: Context): Address? {
        val fix = location(context) ?: return null
        lookedUp?.takeIf { it.first.time == fix.time && it.first.latitude == fix.latitude && it.first.longitude == fix.longitude }
            ?.let { return it.second }
        val address = runCatching { Geocoder(context).getFromLocation(fix.latitude, fix.longitude, 1)?.firstOrNull() }.getOrNull()
        lookedUp = fix to address
        return address
    }

    @JvmStatic fun getCountry(context: Context): String? = address(context)?.countryName

    @JvmStatic fun getProvince(context: Context): String? = address(context)?.adminArea

    @JvmStatic fun getCity(context: Context): String? = address(context)?.locality

    @JvmStatic fun getCityCode(context: Context): String? = address(context)?.postalCode

    @JvmStatic fun getDistrict(context: Context): String? = address(context)?.subLocality

    @JvmStatic fun getStreet(context: Context): String? = address(context)?.thoroughfare

    @JvmStatic fun getAddress(context: Context): String? = address(context)?.getAddressLine(0)

    @JvmStatic fun getLatitude(context: Context): Double? = location(context)?.latitude

    @JvmStatic fun getLongitude(context: Context): Double? = location(context)?.longitude
}
