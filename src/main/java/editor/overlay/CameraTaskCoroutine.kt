package editor.overlay

/**
 * The editor timeline's owner under the editor overlay's names: the thumbnails it wants, drags,
 * seeks and the thumbs' aspect ratio. The timeline's own requests (TimelineActionCallback) are
 * handed on to them.
 */
interface CameraTaskCoroutine : TimelineActionCallback {
    fun onThumbsRequested(params: ThumbnailsParams)

    fun onDragStart()

    fun onDragEnd()

    fun onSeek(position: Int)

    fun getAspectRatio(): Float

    override fun thumbAspectRatio(): Float? = getAspectRatio()

    override fun onThumbnailsParams(params: ThumbnailsParams) = onThumbsRequested(params)
}
