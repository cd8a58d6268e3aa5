package app.touch

/**
 * Receives a touch event with its x and y coordinates.
 */
interface TouchCallback<E, X, Y, R> {
    fun onTouch(event: E, x: X, y: Y): R
}
