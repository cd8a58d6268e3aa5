package app.activityresult

import kotlin.random.Random

/**
 * The default random request code provider, required in the context of launcher operation.
 * The provided codes lie between 0x10000 and [Int.MAX_VALUE].
 */
class RequestCodeSupplier : () -> Int {

    companion object {
        /**
         * The default request code provider instance.
         */
        val DEFAULT_INSTANCE = RequestCodeSupplier()
    }

    override fun invoke(): Int {
        val b = 0x10000 // the lowest request code
        // The range is 0x10000 plus [0, 2147418112). That gives 65536 up to 65536 + 2147418111 =
        // 2147483647 = Int.MAX_VALUE, so the sum never overflows.
        return Random.nextInt(2147418112) + b
    }

}
