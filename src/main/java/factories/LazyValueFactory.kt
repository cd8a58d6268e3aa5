package factories

import com.squareup.moshi.Moshi

/** Builds a lazy value by kind; kind 3 is the JSON reader of the AR cloud's client. */
class LazyValueFactory(private val kind: Int) : () -> Any {
    override fun invoke(): Any = Moshi.Builder().build()
}
