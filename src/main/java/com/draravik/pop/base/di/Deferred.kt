/*
 * Adds a suspending extension that awaits a Deferred and yields null on failure.
 */
package com.draravik.pop.base.di

import kotlinx.coroutines.experimental.Deferred

/**
 * Get or Null
 */

suspend fun <T> Deferred<T>.getOrNull(): T? {
    return try {
        await()
    } catch (e: Exception) {
        // Any Exception is printed and swallowed, so callers only see null.
        e.printStackTrace()
        null
    }
}
