/*
 * Defines a zero default aspect ratio and treats any aspect below one as portrait.
 */
package app.hardware

import com.fenriro.sdk.core.AspectRatio

val defaultRatio = AspectRatio(0.0)

val AspectRatio.isPortrait: Boolean
    get() {
        return aspect < 1.0
    }
