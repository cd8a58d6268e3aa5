/*
 * Gives file-private names to camera feature constants: default values for dynamic range,
 * frame-rate range and video stabilization, the HLG 10-bit range and preview stabilization, and
 * the feature-type keys for each of these features plus image format.
 */
package app.camera

import androidx.camera.core.DynamicRange
import androidx.camera.core.featuregroup.impl.feature.FeatureTypeInternal
import androidx.camera.core.featuregroup.impl.feature.FpsRangeFeature
import androidx.camera.core.impl.stabilization.VideoStabilization

private val DynamicRangeDefaults = DynamicRange.SDR

private val Hlg10BitRange = DynamicRange.HLG_10_BIT

private val DynamicRangeKey = FeatureTypeInternal.DYNAMIC_RANGE

private val FpsRangeDefaults = FpsRangeFeature.DEFAULT_FPS_RANGE

private val FpsRangeKey = FeatureTypeInternal.FPS_RANGE

private val StabilizationDefaults = VideoStabilization.OFF

private val StabilizationOff = VideoStabilization.OFF

private val PreviewStabilization = VideoStabilization.PREVIEW

private val VideoStabilizationKey = FeatureTypeInternal.VIDEO_STABILIZATION

private val ImageFormatKey = FeatureTypeInternal.IMAGE_FORMAT
