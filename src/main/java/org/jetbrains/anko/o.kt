package org.jetbrains.anko

import java.util.concurrent.Callable

/**
 * Adapts a lambda to Callable so an executor can run it and return its result.
 */
internal class o(private val a: () -> Any?) : Callable<Any?> {
    override fun call(): Any? {
        return a.invoke()
    }
}
