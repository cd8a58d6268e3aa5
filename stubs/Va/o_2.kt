// Stand-in for a shortened Material class (package-private in com.google.android.material.textfield): the base of a
// text field's end-icon delegates; [d] is the end icon's view.
package Va

import android.view.View

abstract class o_2(val d: View)
