package app.music.editor

import android.view.View
import com.fenriro.sdk.veui.ui.PlaybackControllerView

// The playback row's controls under the short names that EditorActionHandler's view states call:
// a and b show or hide the done and the play button (always set together), e.a is the row itself.
internal fun PlaybackControllerView.a(visible: Boolean) = setDoneButtonVisible(visible)

internal fun PlaybackControllerView.b(visible: Boolean) = setPlayButtonVisible(visible)

internal class PlaybackRow(val a: View)

internal val PlaybackControllerView.e get() = PlaybackRow(this)

// The music editor shows a track check's message on a view, as `view.makeTintedSnackbar(text)`.
internal fun View.makeTintedSnackbar(text: String) = app.dispatch2.makeTintedSnackbar(this, text)
