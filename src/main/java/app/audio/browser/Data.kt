/*
 * Result case that wraps a present value of non-null type T.
 */
package app.audio.browser

data class Data<T : Any>(val data: T) : Result<T>()
