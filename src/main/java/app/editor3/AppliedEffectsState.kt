package app.editor3

/**
 * Immutable snapshot of which effect kinds are applied. Equality and hashing cover all eleven
 * flags.
 */
class AppliedEffectsState(
    @JvmField val containsColor: Boolean,
    @JvmField val containsTime: Boolean,
    @JvmField val containsVisual: Boolean,
    @JvmField val containsMask: Boolean,
    @JvmField val containsMusic: Boolean,
    @JvmField val containsText: Boolean,
    @JvmField val containsSticker: Boolean,
    @JvmField val containsInteraction: Boolean,
    @JvmField val containsBlur: Boolean,
    @JvmField val containsCaptions: Boolean,
    @JvmField val showCaptions: Boolean,
) {
    // Instances are equal only when every one of the eleven flags matches.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppliedEffectsState) return false
        return containsColor == other.containsColor &&
                containsTime == other.containsTime &&
                containsVisual == other.containsVisual &&
                containsMask == other.containsMask &&
                containsMusic == other.containsMusic &&
                containsText == other.containsText &&
                containsSticker == other.containsSticker &&
                containsInteraction == other.containsInteraction &&
                containsBlur == other.containsBlur &&
                containsCaptions == other.containsCaptions &&
                showCaptions == other.showCaptions
    }

    override fun hashCode(): Int {
        // Flags are folded in declaration order with multiplier 31, so reordering these steps
        // changes every hash value.
        var hashCode = containsColor.hashCode() * 31
        hashCode = (hashCode + containsTime.hashCode()) * 31
        hashCode = (hashCode + containsVisual.hashCode()) * 31
        hashCode = (hashCode + containsMask.hashCode()) * 31
        hashCode = (hashCode + containsMusic.hashCode()) * 31
        hashCode = (hashCode + containsText.hashCode()) * 31
        hashCode = (hashCode + containsSticker.hashCode()) * 31
        hashCode = (hashCode + containsInteraction.hashCode()) * 31
        hashCode = (hashCode + containsBlur.hashCode()) * 31
        hashCode = (hashCode + containsCaptions.hashCode()) * 31
        // the former containsAutoCutState slot is always false
        hashCode = (hashCode + false.hashCode()) * 31
        // showCaptions is added last without another multiply.
        return showCaptions.hashCode() + hashCode
    }

    // This prints a fixed containsAutoCutState=false. No field backs it, and it matches the
    // constant slot folded into hashCode.
    override fun toString(): String =
        "AppliedEffectsState(containsColor=$containsColor, containsTime=$containsTime, containsVisual=$containsVisual, " +
                "containsMask=$containsMask, containsMusic=$containsMusic, containsText=$containsText, " +
                "containsSticker=$containsSticker, containsInteraction=$containsInteraction, containsBlur=$containsBlur, " +
                "containsCaptions=$containsCaptions, containsAutoCutState=false, showCaptions=$showCaptions)"
}
