/*
 * State that pairs a track id with a File.
 */
package app.prirenix

import java.io.File

data class Success(val trackId: String, val file: File): PrireNixState()
