package com.fenriro.sdk.veui.ui.widget.music

import app.effects.media.SoundRawData

/**
 * The mean absolute amplitude of each of about blocksCount equal blocks over all the samples, for
 * the wave view's bars.
 */
internal fun SoundRawData.calculateAmplitudes(blocksCount: Float): List<Float> =
    resample(blocksCount, samples.size.toLong(), samples.size.toLong(), 0L)
