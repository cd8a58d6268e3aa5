package app.preview

/** A timeline view model whose player plays in preview mode: watching the result, not editing it. */
interface PreviewTimelineViewModel
