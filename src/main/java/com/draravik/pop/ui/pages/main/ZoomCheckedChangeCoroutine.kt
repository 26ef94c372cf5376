/*
 * Forwards a checked-state change to MainPage.onZoomCheckedChange, with the new state carried
 * through a per-call instance. invoke hands the scope, button and flag to create, which builds a
 * copy holding them beside the page, context and ids. It then runs doResume on that copy, which
 * passes the stored flag to the page.
 */
package com.draravik.pop.ui.pages.main

import android.widget.CompoundButton
import kotlinx.coroutines.experimental.CoroutineScope
import kotlin.coroutines.experimental.Continuation
import kotlin.coroutines.experimental.jvm.internal.CoroutineImpl
import org.jetbrains.anko.AnkoContext

/**
 * The 4 given to CoroutineImpl matches invoke's four parameters: scope, button, flag and
 * continuation.
 */
class ZoomCheckedChangeCoroutine(completion: Continuation<kotlin.Unit>?, private val ctx: AnkoContext<MainActivity>, private val topBarId: Int,
                                 private val previewId: Int, private val bottomBarId: Int, private val shutterId: Int, private val page: MainPage) : CoroutineImpl(4, completion as Continuation<Any?>?), Function4<CoroutineScope, CompoundButton?, Boolean, Continuation<kotlin.Unit>, Any?> {
    private lateinit var scope: CoroutineScope
    private var buttonView: android.widget.CompoundButton? = null
    /**
     * Stays false until create copies in the value given to invoke; for example, invoke(scope,
     * button, true, k) stores true, and doResume then calls onZoomCheckedChange(true).
     */
    private var checked: Boolean = false

    override fun doResume(data: Any?, e: Throwable?): Any? {
        if (e != null)
            throw e
        page.onZoomCheckedChange(checked)
        return kotlin.Unit
    }

    fun create(scope: CoroutineScope, buttonView: CompoundButton?, checked: Boolean, completion: Continuation<kotlin.Unit>): Continuation<kotlin.Unit> {
        val checkedChangeCoroutine = ZoomCheckedChangeCoroutine(completion, ctx, topBarId, previewId, bottomBarId, shutterId, page)
        checkedChangeCoroutine.scope = scope
        checkedChangeCoroutine.buttonView = buttonView
        checkedChangeCoroutine.checked = checked
        return checkedChangeCoroutine
    }

    override fun invoke(scope: CoroutineScope, buttonView: CompoundButton?, checked: Boolean, continuation: Continuation<kotlin.Unit>): Any? {
        // Runs the body at once on the caller's thread. doResume never suspends, so
        // onZoomCheckedChange has finished when invoke returns.
        return (create(scope, buttonView, checked, continuation) as ZoomCheckedChangeCoroutine).doResume(kotlin.Unit, null)
    }
}
