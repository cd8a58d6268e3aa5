package app.editor3;


/**
 * Immutable snapshot of which effect kinds are applied. Equality and hashing cover all eleven
 * flags.
 */
public final class AppliedEffectsState {
    public final boolean containsColor;
    public final boolean containsTime;
    public final boolean containsVisual;
    public final boolean containsMask;
    public final boolean containsMusic;
    public final boolean containsText;
    public final boolean containsSticker;
    public final boolean containsInteraction;
    public final boolean containsBlur;
    public final boolean containsCaptions;
    public final boolean showCaptions;

    public AppliedEffectsState(boolean containsColor, boolean containsTime, boolean containsVisual, boolean containsMask, boolean containsMusic, boolean containsText, boolean containsSticker, boolean containsInteraction, boolean containsBlur, boolean containsCaptions, boolean showCaptions) {
        this.containsColor = containsColor;
        this.containsTime = containsTime;
        this.containsVisual = containsVisual;
        this.containsMask = containsMask;
        this.containsMusic = containsMusic;
        this.containsText = containsText;
        this.containsSticker = containsSticker;
        this.containsInteraction = containsInteraction;
        this.containsBlur = containsBlur;
        this.containsCaptions = containsCaptions;
        this.showCaptions = showCaptions;
    }

    @Override
    public final boolean equals(Object obj) {
        // The same reference is always equal. Any other type, null included, is never equal.
        if (this != obj) {
            if (obj instanceof AppliedEffectsState) {
                AppliedEffectsState other = (AppliedEffectsState)obj;
                // Instances are equal only when every one of the eleven flags matches.
                if(this.containsColor != other.containsColor ||
                        this.containsTime != other.containsTime ||
                        this.containsVisual != other.containsVisual ||
                        this.containsMask != other.containsMask ||
                        this.containsMusic != other.containsMusic ||
                        this.containsText != other.containsText ||
                        this.containsSticker != other.containsSticker ||
                        this.containsInteraction != other.containsInteraction ||
                        this.containsBlur != other.containsBlur ||
                        this.containsCaptions != other.containsCaptions ||
                        this.showCaptions != other.showCaptions
                ) {
                    return false;
                }
            }
            else{
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Flags are folded in declaration order with multiplier 31, so reordering these steps
        // changes every hash value.
        int hashCode = Boolean.hashCode(this.containsColor) * 31;
        hashCode = (hashCode + Boolean.hashCode(this.containsTime)) * 31;
        hashCode = (hashCode + Boolean.hashCode(this.containsVisual)) * 31;
        hashCode = (hashCode + Boolean.hashCode(this.containsMask)) * 31;
        hashCode = (hashCode + Boolean.hashCode(this.containsMusic)) * 31;
        hashCode = (hashCode + Boolean.hashCode(this.containsText)) * 31;
        hashCode = (hashCode + Boolean.hashCode(this.containsSticker)) * 31;
        hashCode = (hashCode + Boolean.hashCode(this.containsInteraction)) * 31;
        hashCode = (hashCode + Boolean.hashCode(this.containsBlur)) * 31;
        hashCode = (hashCode + Boolean.hashCode(this.containsCaptions)) * 31;
        // the former containsAutoCutState slot is always false
        hashCode = (hashCode + Boolean.hashCode(false)) * 31;
        // showCaptions is added last without another multiply.
        return Boolean.hashCode(this.showCaptions) + hashCode;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("AppliedEffectsState(containsColor=").append(this.containsColor).append(", containsTime=").append(this.containsTime)
                .append(", containsVisual=");
        sb.append(this.containsVisual).append(", containsMask=").append(this.containsMask).append(", containsMusic=");
        sb.append(this.containsMusic).append(", containsText=").append(this.containsText).append(", containsSticker=");
        sb.append(this.containsSticker).append(", containsInteraction=").append(this.containsInteraction).append(", containsBlur=");
        // This prints a fixed containsAutoCutState=false. No field backs it, and it matches the
        // constant slot folded into hashCode.
        sb.append(this.containsBlur).append(", containsCaptions=").append(this.containsCaptions).append(", containsAutoCutState=false, showCaptions=");
        return sb.append(this.showCaptions).append(")").toString();
    }
}
