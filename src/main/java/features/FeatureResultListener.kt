package features

/** A screen over which a feature's panel stands, told when the back press reaches it. */
interface FeatureResultListener {
    fun onBackPressed()
}
