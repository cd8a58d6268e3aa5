package timeline

/** How a drag on the V2 timeline moves it (the timeline only holds it; no mode is named yet). */
enum class DragMode
