/*
 * Wraps a Kotlin lambda as a Callable returning the lambda's result.
 */
package org.jetbrains.anko

import java.util.concurrent.Callable

internal class LambdaCallable(private val task: () -> Any?) : Callable<Any?> {
    override fun call(): Any? {
        return task.invoke()
    }
}
