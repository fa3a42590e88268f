/*
 * Runs a function in a background coroutine and passes its result or exception to callbacks, each
 * launched in its own context. Setters store the callbacks and the three contexts and return the
 * same instance for chaining. The task context is read when start or startDelayed launches, while
 * the callbacks and their contexts are read only when the work finishes. By default the work runs
 * on the common pool and both callbacks run on the UI context. A failure with no error callback is
 * rethrown inside a coroutine on the UI context.
 */
package tv.athena.util.taskexecutor

import kotlin.coroutines.experimental.CoroutineContext
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.CoroutineScope
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.delay
import kotlinx.coroutines.experimental.launch

/**
 * @hide
 */
class CoroutineTask<T>(function: (CoroutineScope) -> T) {

    private var onSuccess: ((T) -> Unit)? = null
    private var onError: ((Throwable) -> Unit)? = null

    private var taskContext: CoroutineContext = poolContext
    private var onErrorContext: CoroutineContext = uiContext
    private var onSuccessContext: CoroutineContext = uiContext
    private val task: (CoroutineScope) -> T = function

    fun setOnErrorContext(onErrorContext: CoroutineContext): CoroutineTask<T> {
        this.onErrorContext = onErrorContext
        return this
    }

    fun setOnSuccessContext(onSuccessContext: CoroutineContext): CoroutineTask<T> {
        this.onSuccessContext = onSuccessContext
        return this
    }

    fun setTaskContext(taskContext: CoroutineContext): CoroutineTask<T> {
        this.taskContext = taskContext
        return this
    }

    fun setOnError(onError: (Throwable) -> Unit): CoroutineTask<T> {
        this.onError = onError
        return this
    }


    fun setOnSuccess(onSuccess: (T) -> Unit): CoroutineTask<T> {
        this.onSuccess = onSuccess
        return this
    }

    fun start(): TaskJobHolder? {
        return startDelayed(0)
    }

    fun startDelayed(time: Long): TaskJobHolder? {
        var job: Job? = null
        try {
             // If launch itself throws, job stays null and the holder is built with null.
             job = launch(taskContext) {
                // Skips the work when the job is already cancelled as its body begins; start()
                // passes 0, so no wait is added.
                if (isActive) {
                    delay(time)

                    // call the work
                    try {
                        val result = task(this)
                        // Read at completion, so a callback set after start still applies if it is
                        // set before the work ends.
                        onSuccess?.let {
                            launch(onSuccessContext) { it(result) }
                        }
                    } catch (ex: Exception) {
                        // Only Exception is caught here; without onError the exception is rethrown
                        // from a new coroutine on the UI context.
                        onError?.let {
                            launch(onErrorContext) { it(ex) }
                        } ?: run {
                            // no error handler: rethrow on the UI context
                            launch(uiContext) {
                                throw ex
                            }
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            // A failure of the launch call itself is sent down the same error path as a failure of
            // the work.
            onError?.let {
                launch(onErrorContext) { it(ex) }
            } ?: run {
                launch(uiContext) {
                    throw ex
                }
            }
        }
        return TaskJobHolder(job)
    }

    companion object {
        @JvmField
        val uiContext: CoroutineContext = UI
        @JvmField
        val poolContext: CoroutineContext = CommonPool
    }
}
