// Stand-in for a shortened, merged class: here the base of the external analytics events, whose
// name is l() and whose payload is a().
package com.google.android.gms.internal.auth

import org.json.JSONObject

abstract class i_2 {
    abstract fun l(): String

    abstract fun a(): JSONObject
}
