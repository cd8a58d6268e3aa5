/*
 * Holds a selected index together with a list of available drafts.
 */
package app.drafts

import app.media3.Draft

data class SelectionState(
    val selectedIndex: Int,
    val available: List<Draft>,
)
