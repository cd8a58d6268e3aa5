package app.welvefen

import app.media3.Draft
import com.fenriro.sdk.ve.flow.WelveFenActivity

/**
 * Neither activity nor config is read, and nothing here suspends.
 */
suspend fun WelveFenViewModel.collectSessionState(
  activity: WelveFenActivity,
  config: Draft
) {
  // Only a successful result is produced; it is not used.
  Result.success(Unit)
}
