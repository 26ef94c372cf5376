/*
 * Lets a suspending call apply a stored matrix to the presenter's view; create makes a new
 * instance from the same values and binds it to a scope.
 */
package com.draravik.pop.ui.presenter

import kotlinx.coroutines.experimental.CoroutineScope
import android.graphics.Matrix

class ApplyMatrixCoroutine constructor(
    private val matrix: Matrix,
    private val presenter: CameraPresenter,
    private val width: Int,
    private val height: Int,
    private val degrees: Int?
) {
    private lateinit var scope: CoroutineScope

    fun create(scope: CoroutineScope): ApplyMatrixCoroutine {
        val coroutine = ApplyMatrixCoroutine(matrix, presenter, width, height, degrees)
        coroutine.scope = scope
        return coroutine
    }

    /**
     * Uses only matrix and presenter: the matrix goes straight to presenter.view.applyMatrix.
     */
    suspend fun runCoroutine(scope: CoroutineScope) {
        presenter.view.applyMatrix(matrix)
    }
}
