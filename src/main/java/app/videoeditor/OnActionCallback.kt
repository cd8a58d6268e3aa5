package app.videoeditor

/** The host of an editor screen (its parent fragment or activity), looked up when the screen attaches. */
interface OnActionCallback
