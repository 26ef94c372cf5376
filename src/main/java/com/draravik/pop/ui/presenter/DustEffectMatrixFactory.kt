/*
 * Returns a new identity Matrix on each call, so each caller can change its own.
 */
package com.draravik.pop.ui.presenter

import android.graphics.Matrix

object DustEffectMatrixFactory : () -> Matrix {

    override fun invoke(): Matrix {
        return Matrix()
    }

}
