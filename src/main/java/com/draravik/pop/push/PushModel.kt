package com.draravik.pop.push

/**
 * The extra of a tapped notification: messageType 0 opens the camera, any other type opens
 * the photo paper whose id is parameters.
 */
class PushModel(
        val messageType: Int = 0,
        val parameters: String = "")
