package com.fenriro.sdk.cameraui.domain

import io.ion.app.R

/** An action on the chosen picture-in-picture layout, shown with its icon and title. */
enum class PipLayoutAction(val iconResId: Int, val titleResId: Int) {
    /** The camera and the PiP video trade places. */
    SWAP(R.drawable.cameraui_ic_pip_swap, R.string.cameraui_pip_action_swap),
}
