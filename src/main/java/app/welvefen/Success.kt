package app.welvefen

import android.os.Bundle
import app.track.VideoRangeList

/**
 * Subclass of result representing success.
 */
internal data class Success(
  val videoRangeList: VideoRangeList,
  val bundle: Bundle
) : LoadResult()
