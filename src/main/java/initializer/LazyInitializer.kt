package initializer

import com.fenriro.sdk.veui.ui.widget.timeline.TimelineVideoContainerView

/** The V1 timeline's video container, as the listener its drag detector (gesture.LazyThumbsLoader) is built with. */
class LazyInitializer(val view: TimelineVideoContainerView)
