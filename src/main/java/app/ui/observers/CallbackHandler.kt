package app.ui.observers

import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.source.BundledExtractorsAdapter
import androidx.media3.exoplayer.source.ProgressiveMediaExtractor
import androidx.media3.extractor.ExtractorsFactory

/**
 * A callback that [kind] gives its role, handing on to [target]: kind 7 makes the extractors of a
 * progressive media source from the ExtractorsFactory [target].
 */
@UnstableApi
class CallbackHandler(val kind: Int, val target: Any) : ProgressiveMediaExtractor.Factory {

    override fun createProgressiveMediaExtractor(playerId: PlayerId): ProgressiveMediaExtractor =
        BundledExtractorsAdapter(target as ExtractorsFactory)
}
