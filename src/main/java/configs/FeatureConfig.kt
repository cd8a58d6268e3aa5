package configs

/** The editor's feature switches: [captionsEnabled], whether captions can be made at all. */
data class FeatureConfig(val captionsEnabled: Boolean)
