/*
 * Carries an API error's numeric code, and its text as the exception message.
 */
package app.fenriro.mubert

data class ApiException(val code: Int, val text: String) : Exception(text)
