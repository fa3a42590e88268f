package tv.athena.util.taskexecutor

import kotlinx.coroutines.experimental.Job

/**
 * used for cancel task!
 * Task job holder
 *
 */
class TaskJobHolder(private var job: Job? = null) {
    /**
     * Cancel
     *
     * Cancels a parent job and all its children.
     */
    fun cancel() {
        job?.cancel()
    }

    /**
     * Cancel with cause
     * @param cause cause for cancel
     * Cancels a parent job and all its children with an exception.
     */
    fun cancelWithCause(cause: Throwable) {
        job?.cancel(cause)
    }

    /**
     * Cancel with message
     * @param message custom info for cancel
     * Cancels a parent job and all its children with a default cancel info.
     */
    fun cancelWithMessage(message: String) {
        // The message is wrapped in a plain Throwable and passed as the cancel cause.
        job?.cancel(Throwable(message))
    }
}
