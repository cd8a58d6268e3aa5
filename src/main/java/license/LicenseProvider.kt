package license

import app.license.License
import app.license.Platform

/**
 * The licence as the SDK's services read it: the token of the licence check and the licence in force.
 */
object LicenseProvider {

    /** The token of the licence check; empty while there is none. */
    fun getToken(): String = License.token

    fun getLicense(): License = Platform.license()
}
