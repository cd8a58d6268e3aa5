package app.ui.observers

import app.garnerex.GarneRexV2BottomSheet
import app.garnerex.GarneRexV2ViewModel
import audio.track.AudioContentCategory
import audio.track.AudioContentType

// The names under which the music browser sheet's actions (ActionObserver kind 1) reach the sheet
// and its view model.

internal fun GarneRexV2BottomSheet.openCategory(category: AudioContentCategory?, type: AudioContentType) =
    showCategoryContent(category, type)

internal fun GarneRexV2BottomSheet.openTracks(category: AudioContentCategory?, tag: AudioContentCategory?) =
    showTagContent(category, tag)

internal fun GarneRexV2BottomSheet.openSearch(title: String, message: String, popBack: Boolean) =
    showInfoScreen(title, message, popBack)

internal fun GarneRexV2BottomSheet.searchTab() = getCurrentTitle()

internal val GarneRexV2ViewModel.searchResults get() = searchResultsLiveData

internal fun GarneRexV2ViewModel.clearQuery() {
    searchQuery = ""
}
