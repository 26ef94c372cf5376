/*
 * Forwards a (scope, view) callback to MainPage.onNoPaperHintClick. invoke builds a new instance
 * through create, copying the constructor values and storing the call's scope and view, then runs
 * doResume on that copy at once; the body reads only page.
 */
package com.draravik.pop.ui.pages.main

import android.view.View
import kotlinx.coroutines.experimental.CoroutineScope
import kotlin.coroutines.experimental.Continuation
import kotlin.coroutines.experimental.jvm.internal.CoroutineImpl
import org.jetbrains.anko.AnkoContext

class NoPaperHintClickCoroutine(completion: Continuation<kotlin.Unit>?, private val ctx: AnkoContext<MainActivity>,
                                private val topBarId: Int, private val previewId: Int, private val bottomBarId: Int, private val shutterId: Int,
                                private val page: MainPage) : CoroutineImpl(3, completion as Continuation<Any?>?),
        Function3<CoroutineScope, View?, Continuation<kotlin.Unit>, Any?> {
    /**
     * Set only by create, so reading it on an instance made straight from the constructor throws.
     */
    private lateinit var scope: CoroutineScope
    private var view: android.view.View? = null

    override fun doResume(data: Any?, e: Throwable?): Any? {
        if (e != null) {
            throw e
        }
        page.onNoPaperHintClick()
        return kotlin.Unit
    }

    /**
     * Returns a fresh object rather than filling this one, so calls never share scope or view.
     */
    fun create(scope: CoroutineScope, view: View?, continuation: Continuation<kotlin.Unit>): Continuation<kotlin.Unit> {
        val coroutine = NoPaperHintClickCoroutine(continuation, ctx, topBarId, previewId, bottomBarId, shutterId, page)
        coroutine.scope = scope
        coroutine.view = view
        return coroutine
    }

    override fun invoke(scope: CoroutineScope, view: View?, continuation: Continuation<kotlin.Unit>): Any? {
        // Runs the body at once on the caller's thread. doResume never suspends, so onNoPaperHintClick
        // has finished when invoke returns.
        return (create(scope, view, continuation) as NoPaperHintClickCoroutine).doResume(kotlin.Unit, null)
    }
}
