package tv.athena.util

/**
 * Handed out by UtilAccessor; it has no members yet.
 */
object ThreadUtils
