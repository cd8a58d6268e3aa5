package app.camera.ui

import kotlinx.coroutines.flow.MutableStateFlow

/** The play commands of the current mask effect's background, as the session last took them. */
class PlayCommandsState {
    val stateFlow = MutableStateFlow<List<String>>(emptyList())

    fun setValue(commands: List<String>) {
        stateFlow.value = commands
    }
}
