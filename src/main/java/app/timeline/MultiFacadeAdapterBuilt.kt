package app.timeline

/**
 * The built part of the merged [MultiFacadeAdapter] (app/timeline/MultiFacadeAdapter.kt is left out of the build:
 * its callbacks read library members that no public API offers). Its callers in the tree only read the values it
 * holds: [secondary] is the pinch callback that `DispatchingLambda` kind 15 calls with the accumulated span.
 */
class MultiFacadeAdapter {

    @JvmField
    val kind: Int

    @JvmField
    var primary: Any? = null

    @JvmField
    var secondary: Any? = null

    constructor(kind: Int, secondary: Any?) {
        this.kind = kind
        this.secondary = secondary
    }

    constructor(kind: Int, primary: Any?, secondary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }
}
