/*
 * Factory that wraps a function in a new, unstarted CoroutineTask for chained setup.
 */
package tv.athena.util.taskexecutor

import kotlinx.coroutines.experimental.CoroutineScope

private const val TAG: String = "CoroutinesTask"

/**
 * @hide
 */
fun <T> newTask(function: (CoroutineScope) -> T): CoroutineTask<T> {
    return CoroutineTask(function)
}
