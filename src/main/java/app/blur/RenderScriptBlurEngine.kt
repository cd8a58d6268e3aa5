/*
 * Holds a RenderScript context plus the blur script and the input and output allocations, which
 * BlurPreDrawListener recreates and runs.
 */
package app.blur

import android.renderscript.Allocation
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

public class RenderScriptBlurEngine(public val renderScript: RenderScript) : BlurEngine {
    public var blurScript: ScriptIntrinsicBlur? = null
    public var inputAllocation: Allocation? = null
    public var outputAllocation: Allocation? = null
}
