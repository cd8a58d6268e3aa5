package app.parcel

import Tf.C_2
import Tf.D
import Uf.b_2
import java.util.concurrent.TimeUnit

object HttpClients {

    /**
     * One shared client; all four duration settings use the same 1,500 ms value, so tune them
     * together.
     */
    val client = D(
        C_2()
            .apply {
                b(1_500, TimeUnit.MILLISECONDS)
                d(1_500, TimeUnit.MILLISECONDS)
                c(1_500, TimeUnit.MILLISECONDS)
                w = b_2.b(1_500, TimeUnit.MILLISECONDS)
            }
    )
}
