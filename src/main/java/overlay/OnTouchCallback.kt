package overlay

/** Told of touches on a timeline effects strip (TimelineEffectsView keeps none). */
interface OnTouchCallback
