package app.effects.media

import org.junit.Assert.assertEquals
import org.junit.Test

class RationalTest {

    @Test
    fun fractionIsReducedWithThePositiveDenominator() {
        val half = Rational(2, -4)
        assertEquals(-1L, half.numerator)
        assertEquals(2L, half.denominator)
        val zero = Rational(0, 7)
        assertEquals(1L, zero.denominator)
    }

    @Test
    fun sumsAndProductsAreReduced() {
        assertEquals(Rational(5, 12), Rational(1, 6) + Rational(1, 4))
        assertEquals(Rational(22, 15), Rational(2, 3) + Rational(4, 5))
        assertEquals(Rational(3, 2), Rational(2, 3) * Rational(9, 4))
        assertEquals(Rational(-1, 12), Rational(1, 6) - Rational(1, 4))
    }

    @Test(expected = IllegalArgumentException::class)
    fun zeroDenominatorIsRefused() {
        Rational(1, 0)
    }
}
