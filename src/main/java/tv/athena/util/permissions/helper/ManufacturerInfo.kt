/*
 * Holds the lowercased device manufacturer, vendor names to compare it with, and a MIUI system
 * property key.
 */
package tv.athena.util.permissions.helper

import android.os.Build

object ManufacturerInfo {

    val manufacturer: String = Build.MANUFACTURER.toLowerCase()

    val HUAWEI = "huawei"
    val XIAOMI = "xiaomi"
    val OPPO = "oppo"
    val VIVO = "vivo"
    val MEIZU = "meizu"

    val MIUI_VERSION_NAME_PROPERTY = "ro.miui.ui.version.name"
}
