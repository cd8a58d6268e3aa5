// Stand-in for a shortened, merged class: here the base of the external analytics events, whose
// name is l() and whose payload is a(); f, which sends a message on to the SDK's log; and m, Koin's
// root-scope qualifier; j, a duration formatted in the device's locale; d, the gallery preview's start
// transform; o, whether the editor was opened on the drafts.
package com.google.android.gms.internal.auth

import app.media3.DurationFormatter
import app.track.EntryPoint
import app.util4.Logger2
import java.util.Locale
import messages.Message
import org.json.JSONObject
import app.scope.ScopeRegistry
import org.koin.core.qualifier.StringQualifier

abstract class i_2 {
    abstract fun l(): String

    abstract fun a(): JSONObject

    companion object {
        /** The gallery preview's start transform, set when the preview first lays out. */
        @JvmField
        var d: gallery.preview.GarneRexArgs? = null

        /** Koin's root-scope qualifier. */
        @JvmStatic
        fun m(): StringQualifier = ScopeRegistry.ROOT_QUALIFIER

        /** [timeMs] as [formatter] writes it for the device's locale. */
        @JvmStatic
        fun j(formatter: DurationFormatter, timeMs: Long): String = formatter.format(timeMs, Locale.getDefault())

        /** Whether the editor was opened on the drafts list. */
        @JvmStatic
        fun o(entryPoint: EntryPoint): Boolean = entryPoint == EntryPoint.DRAFTS

        @JvmStatic
        fun f(message: Message) {
            Logger2.log("Message", listOfNotNull(message.first, message.second, message.third).joinToString(" "))
        }
    }
}
