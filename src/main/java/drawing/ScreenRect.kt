package drawing

import android.graphics.Rect

/** The drawing area on screen: [rect], and the part of it that is visible ([visible]; all of it when null). */
class ScreenRect(val rect: Rect, val visible: Rect?)
