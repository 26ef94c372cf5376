package com.draravik.pop.stats

/**
 * Category, event and parameter names of the camera screen's statistics.
 */
object StatsKeys {
    const val CATEGORY = "camera"
    const val EVENT_CONVERSION = "conversion"
    const val EVENT_BACK_CAMERA_SHOT = "back_camera_shot"
    const val EVENT_FRONT_CAMERA_SHOT = "front_camera_shot"
    const val PARAM_ZOOM = "zoom"
    const val PARAM_FLASH = "flash"
}
