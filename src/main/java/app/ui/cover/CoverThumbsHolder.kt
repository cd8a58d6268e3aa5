package app.ui.cover

import com.fenriro.sdk.veui.ui.widget.ThumbnailPickerView

/** The cover screen's frame picker, which shows the video's thumbnails once they are collected. */
internal class CoverThumbsHolder(val thumbsView: ThumbnailPickerView)
