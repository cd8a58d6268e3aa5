// Stand-in for the native effect player's Java API (not served): a frame's turn in quarter turns.
package com.fenriro.sdk.types

enum class Rotation {
    DEG_0,
    DEG_90,
    DEG_180,
    DEG_270,
}
