package com.fenriro.sdk.ve.thumbs

/**
 * Collector message: decode the first frame of every requested video.
 */
internal object CollectFirstFramesMessage : ThumbCollectorMessage()
