// Stand-in for the native effect player's Java API (not served): the graphics API players draw with.
package com.fenriro.sdk.types

enum class RenderBackendType {
    OPENGL,
}
