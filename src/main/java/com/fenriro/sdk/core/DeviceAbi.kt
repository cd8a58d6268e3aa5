/*
 * Lists the four CPU ABIs that the native getAbi call can return.
 */
package com.fenriro.sdk.core

import androidx.annotation.Keep

@Keep
enum class DeviceAbi {
    ARM_V7,
    ARM_V8,
    X86,
    X86_64
}
