package app.license

/** Told the outcome of a licence check: [authorized] is false when the licence is refused. */
interface Cancellable {
    fun onResult(authorized: Boolean)
}
