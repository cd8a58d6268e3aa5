package app.di8

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import app.captions.model.CaptionsBottomSheetState
import app.captions.model.CaptionsSheetHidden

/** Whether the timeline editor's captions sheet shows: every state but [CaptionsSheetHidden] opens it. */
internal fun LiveData<CaptionsBottomSheetState>.asLiveData(): LiveData<Boolean> =
    map { it != CaptionsSheetHidden }
