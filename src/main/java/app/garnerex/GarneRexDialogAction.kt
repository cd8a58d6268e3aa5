package app.garnerex

import androidx.fragment.app.Fragment

/**
 * The buttons of the storage-permission explanation that the music browsers show before asking:
 * the browser's confirm kind (V1: 1, V2: 2) asks for the permission; the others only close the
 * explanation, so nothing is loaded from the device.
 */
class GarneRexDialogAction(val owner: Fragment, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (val owner = owner) {
            is GarneRexFragment -> if (kind == 1) owner.permissionLauncher.launch(owner.storagePermission)
            is GarneRexV2BottomSheet -> if (kind == 2) owner.permissionLauncher.launch(owner.storagePermission)
        }
    }
}

/** An event of the music browsers' view models, whatever it carries. */
typealias AnyOnceValue = app.gallery.host.OnceValue<Any>

/** Hands an action to a browser view model's action stack without waiting. */
fun <T> kotlinx.coroutines.flow.MutableSharedFlow<T>.n(action: T): Boolean = tryEmit(action)

/** Sets a browser view model's value from its own (main) thread. */
fun <T> androidx.lifecycle.MutableLiveData<T>.l(value: T) {
    this.value = value
}

/** The artists page of the V2 browser's source. */
suspend fun fetchTracks(viewModel: GarneRexV2ViewModel): audio.track.LoadState = viewModel.loadTrendingTracks(0)
