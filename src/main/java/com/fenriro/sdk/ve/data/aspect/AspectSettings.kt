package com.fenriro.sdk.ve.data.aspect

/**
 * An aspect setting of the video editor (see EditorAspectSettings).
 */
interface AspectSettings
