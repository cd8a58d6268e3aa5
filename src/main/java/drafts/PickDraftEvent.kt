package drafts

import app.media3.Draft

data class PickDraftEvent(val draft: Draft) : CaptionsViewModel() {
    /**
     * A short Pick(draft=...) form replaces the generated data class string.
     */
    override fun toString(): String = "Pick(draft=$draft)"
}
