package app.di8

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import app.captions.model.CaptionsBottomSheetState
import app.captions.model.CaptionsListSheetState
import app.captions.model.CaptionsSheetHidden
import app.captions.model.CaptionsStyleSheetState

/**
 * Whether the timeline editor's captions sheet shows: the captions' process (its progress, result or failure) opens
 * it; hidden and the sheet's own pages (the list, where the state rests, and the style) don't.
 */
internal fun LiveData<CaptionsBottomSheetState>.asLiveData(): LiveData<Boolean> =
    map { it != CaptionsSheetHidden && it != CaptionsListSheetState && it != CaptionsStyleSheetState }
