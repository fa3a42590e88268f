/*
 * Checks Either's fold, map, flatMap and compose helpers on a Left holding a string and a Right
 * holding an int.
 */
package tv.athena.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class EitherTest {
    private val left: Either<String, Int> = Either.Left("no")
    private val right: Either<String, Int> = Either.Right(2)

    @Test
    fun foldTakesTheSideThatIsThere() {
        assertTrue(left.isLeft() && right.isRight())
        assertEquals("no!", left.fold({ "$it!" }, { it + 1 }))
        assertEquals(3, right.fold({ "$it!" }, { it + 1 }))
        assertEquals(Either.Right("x"), left.right("x"))
    }

    @Test
    fun mapAndFlatMapPassLeftThrough() {
        assertEquals(Either.Right(4), map(right) { it * 2 })
        assertEquals(left, map(left) { it * 2 })
        // The lambda returns a Left for the even value 2, and flatMap hands back that Left as its
        // result.
        assertEquals(Either.Left("odd"), flatMap(right) { if (it % 2 == 0) Either.Left("odd") else Either.Right(it) })
        // The composed function adds 1 and 5 in turn, so 1 becomes 7.
        assertEquals(7, { x: Int -> x + 1 }.compose { y: Int -> y + 5 }(1))
    }
}
