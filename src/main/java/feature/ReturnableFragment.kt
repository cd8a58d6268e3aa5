package feature

/** A screen that is told when the screen above it closes and it shows again. */
interface ReturnableFragment {
    fun onReturned()
}
