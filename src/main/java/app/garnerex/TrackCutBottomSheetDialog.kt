package app.garnerex

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog

/** The track cut sheet's dialog, in the sheet's [theme]; [kind] tells the sheets that use it apart. */
class TrackCutBottomSheetDialog(context: Context, theme: Int, val kind: Int) : BottomSheetDialog(context, theme)
