/*
 * Wraps an aspect ratio as a Double and names the 9:16 string form.
 */
package com.fenriro.sdk.core

import androidx.annotation.Keep

@Keep
data class AspectRatio(val aspect: Double) {

    companion object {
        const val ASPECT_9_16 = "9:16"
    }
}
