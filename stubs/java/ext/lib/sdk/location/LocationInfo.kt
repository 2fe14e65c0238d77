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

    @Suppress("DEPRECATION")
    private fun address(context: Context): Address? = location(context)?.let {
        runCatching { Geocoder(context).getFromLocation(it.latitude, it.longitude, 1)?.firstOrNull() }.getOrNull()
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
