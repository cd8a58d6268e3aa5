// Stand-in for the native effect player's Java API (not served): how far a camera frame is turned.
package com.fenriro.sdk.effect_player

enum class CameraOrientation {
    DEG_0,
    DEG_90,
    DEG_180,
    DEG_270,
}
