package permissions

import com.fenriro.sdk.ve.flow.WelveFenActivity

/**
 * The video editor's navigation helper, by number (6), held by [activity]; nothing calls on it yet.
 */
class NavigationHelper(private val id: Int, private val activity: WelveFenActivity)
