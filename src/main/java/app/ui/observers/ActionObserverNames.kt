package app.ui.observers

import app.music.editor.MusicEditorViewModel
import com.fenriro.sdk.veui.databinding.CaptionsBottomSheetBinding
import com.fenriro.sdk.veui.ui.widget.music.VoiceRecordingButton

// The names under which ActionObserver's kinds 2/6 (the captions sheets), 8 (the music editor's
// reset dialog) and 9 (the voice-over button) reach their screens' members.

/** The captions sheet's snackbars sit on the sheet itself. */
internal val CaptionsBottomSheetBinding.snackbarAnchor get() = root

internal val MusicEditorViewModel.dialogHelper get() = confirmationDialogProvider

/** Whether the voice-over button shows the recording state. */
internal var VoiceRecordingButton.O: Boolean
    get() = recording
    set(value) = setRecording(value)
