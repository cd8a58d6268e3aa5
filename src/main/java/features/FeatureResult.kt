package features

/**
 * What a feature provider answers to a request: either it launched a screen whose result comes
 * later under [FeatureLaunch.key], or it had the data at once ([FeatureData]).
 */
sealed class FeatureResult

class FeatureLaunch(val key: String) : FeatureResult()

class FeatureData(val data: Any?) : FeatureResult()
