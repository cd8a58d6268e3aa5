/*
 * Linear RecyclerView layout manager that never lays out items predictively, for either
 * orientation, without reversed layout.
 */
package com.fenriro.sdk.garnerex.ui.musiclibrary

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * [LinearLayoutManager] with predictive item animations turned off.
 */
class NoPredictiveAnimationsLinearLayoutManager(orientation: Int) : LinearLayoutManager(null, orientation, false) {

    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
