package app.effects.model

import com.fenriro.sdk.veui.domain.effects.a_2
import com.fenriro.sdk.veui.domain.effects.b_2

object EffectTypes {
    /**
     * Compares against the string form of the library value, so the match is case-sensitive.
     */
    fun isFirstEffectType(type: String): Boolean {
        return type == a_2.a.toString()
    }

    fun isSecondEffectType(type: String): Boolean {
        return type == b_2.a.toString()
    }

}
