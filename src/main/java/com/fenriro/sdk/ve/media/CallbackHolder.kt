package com.fenriro.sdk.ve.media

import com.google.android.gms.internal.measurement.Z1_2

/**
 * Holds a FrameListener so it can go wherever a Z1_2 is expected.
 */
class CallbackHolder(val callback: FrameListener) : Z1_2()
