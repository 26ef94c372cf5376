/*
 * Builds a new SparseIntArray on each call; its angles differ from the rotations' own degrees, as
 * ROTATION_0 maps to 90 and ROTATION_90 to 0.
 */
package com.draravik.pop.ui.presenter

import android.util.SparseIntArray
import android.view.Surface

// Maps each display rotation to an angle in degrees.
object OrientationAngleTable : () -> SparseIntArray {

    override fun invoke(): SparseIntArray {
        val orientations = SparseIntArray()
        // Keys go in ascending order, ROTATION_0 up to ROTATION_270, which lets append add each
        // entry at the end.
        orientations.append(Surface.ROTATION_0, 90)
        orientations.append(Surface.ROTATION_90, 0)
        orientations.append(Surface.ROTATION_180, 270)
        orientations.append(Surface.ROTATION_270, 180)
        return orientations
    }

}
