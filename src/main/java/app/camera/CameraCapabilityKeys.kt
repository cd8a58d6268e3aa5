package app.camera

import F.C_2
import I.a_2
import I.b_2
import I.c_2
import I.e_2
import I.f_2

/**
 * Top-level values are resolved once when this file's class loads and are shared by every user.
 */
private val DynamicRangeDefaults = a_2.a

private val Hlg10BitRange = C_2.e

private val DynamicRangeKey = b_2.DYNAMIC_RANGE

private val FpsRangeDefaults = c_2.a

private val FpsRangeKey = b_2.FPS_RANGE

private val StabilizationDefaults = f_2.a

private val StabilizationOff = e_2.OFF

private val PreviewStabilization = e_2.PREVIEW

private val VideoStabilizationKey = b_2.VIDEO_STABILIZATION

private val ImageFormatKey = b_2.IMAGE_FORMAT
