package app.view

import androidx.fragment.app.Fragment
import app.livedata.ItemMoveHandler

/** How far down a touch in [sheet] lies on the activity's window: the sheet's top offset. */
fun verticalOffset(sheet: Fragment): Float = ItemMoveHandler.getOffset(sheet)
