package app.watermark

/**
 * A Tool class which allows to hold non-nullable [WatermarkProvider].
 */
class WatermarkProviderHolder(val watermarkProvider: WatermarkProvider)
