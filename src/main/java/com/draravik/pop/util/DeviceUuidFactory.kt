/*
 * Derives one device identifier and persists it in shared preferences as a UUID and as a dash-free
 * string. The first instance computes it under a class lock and stores it in companion fields, so
 * later instances reuse it. A saved id is reused when present. Otherwise a name-based UUID is
 * built from ANDROID_ID or the Wi-Fi MAC address, or a random one is used, and both forms are
 * saved.
 */
package com.draravik.pop.util

import android.content.Context
import android.net.wifi.WifiManager
import android.provider.Settings
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.UUID

/**
 * UUID工厂，通过该工厂可以获取到唯一的uuid
 */
class DeviceUuidFactory(context: Context) {
    /**
     * Reads the shared companion value, so every instance returns the same string.
     */
    val deviceUuid_str : String?
        get() = DeviceUuidFactory.uuid_str

    init {
        if (uuid == null) {
            // The second null check inside the lock stops concurrent first constructions from
            // computing and saving the id twice.
            synchronized(DeviceUuidFactory::class.java) {
                if (uuid == null) {
                    val prefs = context.getSharedPreferences(PREFS_FILE, 0)
                    val id = prefs.getString(PREFS_DEVICE_ID, null)
                    val id_str = prefs.getString(PREFS_DEVICE_ID_STR, null)

                    if (id != null) {
                        uuid = UUID.fromString(id)
                        if (id_str == null){
                            // A 36-character UUID string loses its four dashes, leaving 32 hex
                            // characters.
                            DeviceUuidFactory.uuid_str = DeviceUuidFactory.uuid.toString().replace("-","");
                        }else{
                            DeviceUuidFactory.uuid_str = id_str
                        }
                    } else {
                        val androidId = Settings.Secure.getString(
                            context.contentResolver, Settings.Secure.ANDROID_ID
                        )

                        try {
                            // 9774d56d682e549c is the ANDROID_ID shared by many devices, so fall back to the MAC address
                            if ("9774d56d682e549c" != androidId) {
                                // A name-based UUID, so the same ANDROID_ID always yields the same
                                // UUID.
                                uuid = UUID.nameUUIDFromBytes(androidId.toByteArray(charset("utf8")))
                            } else {
                                val wifi =
                                    context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                                val wifiMac = wifi.connectionInfo.macAddress

                                if (wifiMac != null) {
                                    uuid = UUID.nameUUIDFromBytes(wifiMac.toByteArray(charset("utf8")))
                                } else {
                                    // A random UUID stays stable across launches only because it
                                    // is saved to preferences below.
                                    uuid = UUID.randomUUID()
                                }
                            }
                        } catch (e: UnsupportedEncodingException) {
                            throw RuntimeException(e)
                        }
                        if (uuid != null) {
                            // When only the string key was saved, that stored string is kept even
                            // though the UUID is regenerated.
                            if (id_str == null){
                                DeviceUuidFactory.uuid_str = DeviceUuidFactory.uuid.toString().replace("-","");
                            }else{
                                DeviceUuidFactory.uuid_str = id_str
                            }
                            // Both keys are written so that the next process takes the saved-id
                            // branch.
                            prefs.edit().putString(PREFS_DEVICE_ID, uuid!!.toString()).commit();
                            prefs.edit().putString(PREFS_DEVICE_ID_STR, DeviceUuidFactory.uuid_str).commit();
                        }
                    }
                }
            }
        }
    }

    companion object {

        //表示当前应用程序的uuid
        protected var uuid: UUID? = null

        protected var uuid_str: String? = null

        protected val PREFS_FILE = "device_id.xml"

        protected val PREFS_DEVICE_ID = "device_id"

        protected val PREFS_DEVICE_ID_STR = "device_id_str"
    }
}
