/*
 * Voice edit action whose equality and hash follow its list's elements in order. toString never
 * shows them, so unequal instances all print "EditVoice".
 */
package app.videoeditor

class EditVoiceAction(val actions: List<*>) : EditAction() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EditVoiceAction) return false
        if (actions != other.actions) return false
        return true
    }

    override fun hashCode(): Int {
        return actions.hashCode()
    }

    override fun toString(): String {
        return "EditVoice"
    }

}
