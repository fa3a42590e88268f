package tv.athena.util.permissions.helper

/**
 * A callback interface allows caller to get result for some operation.
 * @paramType [T] type of result parameter
 */
interface Callback<in T> {
    /**
     * Invoked when some operation finished.
     * @param result the result
     */
    fun onResult(result: T)
}
