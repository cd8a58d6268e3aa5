/*
 * Wraps a Koin Scope as a serializable no-argument function that yields a DurationHelper. Two
 * instances are equal when they hold equal scopes. The hash mixes that scope's hash with fixed
 * constants, so equal instances hash alike.
 */
package app.modules

import org.koin.core.scope.Scope
import app.video2.DurationHelper
import java.io.Serializable
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

class DeferredResolver(
    val resolver: Scope
) : () -> DurationHelper, FunctionBase<DurationHelper>, Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other is DeferredResolver) {
            if (resolver == other.resolver && Scope::class.java == Scope::class.java) {
                return true
            }
        }
        return false
    }

    /**
     * Zero parameters, matching the () -> DurationHelper type this class implements.
     */
    override val arity: Int
        get() = 0

    // Hash built in the shape of a bound function reference.
    override fun hashCode(): Int {
        val base = resolver.hashCode() * 31
        return ((((Scope::class.java.hashCode() + base) * 31 + 102230) * 31 - 653596935) * 31 + 1237) * 961
    }

    /**
     * Each call asks the scope again, with no qualifier and no parameters, and casts the result;
     * anything that is not a DurationHelper throws ClassCastException.
     */
    override operator fun invoke(): DurationHelper =
        resolver.get<Any>(DurationHelper::class, null, null) as DurationHelper

    override fun toString(): String = Reflection.renderLambdaToString(this)
}
