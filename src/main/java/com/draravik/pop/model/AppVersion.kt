/*
 * Plain holder of an app version's code, name, note and url.
 */
package com.draravik.pop.model

class AppVersion(
        val versionCode: Int = 0,
        val versionName: String? = null,
        val note: String? = null,
        val url: String? = null)
