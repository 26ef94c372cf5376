package com.draravik.pop.model

/**
 * The photo paper in the camera: left of papers are still unused.
 */
class OpenPhotoPaper(
        val papers: List<Paper> = arrayListOf(),
        var left: Int = 0,
        val timeStamp: Long = 0,
        val id: String = "")
