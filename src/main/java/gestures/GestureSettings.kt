package gestures

/**
 * The gestures a board item's touch handler follows, as gesture.TouchHandler takes them: its flags
 * (DRAG 1, SCALE 2, ...; the board asks for 15, all of them).
 */
@Suppress("FunctionName")
fun GestureSettings(flags: Int): Int = flags
