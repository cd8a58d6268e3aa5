// Stand-in for media3's binary-search timestamp seeker (BinarySearchSeeker.TimestampSeeker, a protected
// interface), under the name the app's merged code gives it: finds where a target timestamp lies in the
// bytes peeked from an input, and is told when a seek ends.
package extractor

import androidx.media3.extractor.ExtractorInput

interface TimestampSeeker {
    fun searchForTimestamp(input: ExtractorInput, targetTimestamp: Long): TimestampSearchResult

    fun onSeekFinished()
}
