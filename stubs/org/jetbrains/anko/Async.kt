// Stand-in for Anko's background helpers (org.jetbrains.anko: doAsync),
// written for this project. The task reaches the executor through the Callable adapter LambdaCallable
// (LambdaCallable.kt, same package). Anko itself is not served by any registry.
package org.jetbrains.anko

import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** What a doAsync block runs in: a weak reference to the receiver it was started on. */
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

internal object BackgroundExecutor {
    val executor: ExecutorService = Executors.newScheduledThreadPool(2 * Runtime.getRuntime().availableProcessors())

    fun submit(task: () -> Any?): Future<Any?> = executor.submit(LambdaCallable(task))
}

/** Runs [task] on a background thread; the Future completes when it has run (or holds what it threw). */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    @Suppress("UNCHECKED_CAST")
    return BackgroundExecutor.submit { context.task() } as Future<Unit>
}
