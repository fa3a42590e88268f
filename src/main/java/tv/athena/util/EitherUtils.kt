/*
 * Maps and chains over the Right side of an Either, passing any Left through unchanged.
 */
package tv.athena.util

fun <T, L, R> map(either: Either<L, R>, function: (R) -> T): Either<L, T> {
    // Applies function, then wraps its result in Right.
    return flatMap(either, function.compose(either::right))
}

fun <T, L, R> flatMap(either: Either<L, R>, function: (R) -> Either<L, T>): Either<L, T> {
    return when (either) {
        is Either.Left -> Either.Left(either.a)
        is Either.Right -> function(either.b)
    }
}

fun <A, B, C> ((A) -> B).compose(f: (B) -> C): (A) -> C {
    return { x -> f(this(x)) }
}
