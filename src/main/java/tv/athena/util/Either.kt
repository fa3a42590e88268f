/*
 * Holds exactly one of a Left or a Right value, with type checks and fold to choose the branch.
 */
package tv.athena.util

/**
 * 包含两种值的含义的集合
 */
sealed class Either<out L, out R> {
    data class Left<out L>(val a: L) : Either<L, Nothing>()

    data class Right<out R>(val b: R) : Either<Nothing, R>()

    fun isRight() = this is Right

    fun isLeft() = this is Left

    fun <T> left(value: T) = Left(value)

    fun <T> right(value: T) = Right(value)

    /**
     * The result is typed Any, so callers must cast it.
     */
    fun fold(onLeft: (L) -> Any, onRight: (R) -> Any): Any = when (this) {
        is Left -> onLeft(this.a)
        is Right -> onRight(this.b)
    }
}
