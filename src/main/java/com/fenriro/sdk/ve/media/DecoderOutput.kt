package com.fenriro.sdk.ve.media

/**
 * Where a video decoder puts its frames: on a surface ([SurfaceTimestampHolder]) or handed to a
 * frame listener ([CallbackHolder]).
 */
sealed class DecoderOutput
