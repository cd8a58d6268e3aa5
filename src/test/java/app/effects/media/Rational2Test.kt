package app.effects.media

import org.junit.Assert.assertEquals
import org.junit.Test

class Rational2Test {

    @Test
    fun fractionIsReducedWithThePositiveDenominator() {
        val half = Rational2(2, -4)
        assertEquals(-1L, half.numerator)
        assertEquals(2L, half.denominator)
        val zero = Rational2(0, 7)
        assertEquals(1L, zero.denominator)
    }

    @Test
    fun sumsAndProductsAreReduced() {
        assertEquals(Rational2(5, 12), Rational2(1, 6) + Rational2(1, 4))
        assertEquals(Rational2(22, 15), Rational2(2, 3) + Rational2(4, 5))
        assertEquals(Rational2(3, 2), Rational2(2, 3) * Rational2(9, 4))
        assertEquals(Rational2(-1, 12), Rational2(1, 6) - Rational2(1, 4))
    }

    @Test(expected = IllegalArgumentException::class)
    fun zeroDenominatorIsRefused() {
        Rational2(1, 0)
    }
}
