/*
 * Holds the media pair and text shown on the loading screen, with equality over both fields so
 * equal instances compare and hash alike.
 */
package template.editor

import kotlin.Pair

class LoadingData(val mediaPair: Pair<*, *>, val text: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is LoadingData) {
            return false
        }
        return mediaPair == other.mediaPair &&
                text == other.text
    }

    /**
     * Combines the two hashes as 31 times the pair hash plus the text hash, in line with equals.
     */
    override fun hashCode(): Int =
        mediaPair.hashCode() * 31 + text.hashCode()

    override fun toString(): String = "LoadingData(mediaPair=$mediaPair, text=$text)"
}
