/*
 * Immutable snapshot of eleven boolean flags that record which kinds of effect are present, plus
 * whether captions are shown. equals compares all eleven flags. hashCode and toString also carry a
 * fixed false slot after containsCaptions that is not a field; because it is constant, it never
 * makes equal objects hash differently. The DataClasses, ToStrings and StringBuilders helpers
 * build the hash and the text in field order.
 */
package app.editor3;

import dataclass.DataClasses;
import formatting.ToStrings;
import strings.StringBuilders;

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

    /**
     * An identical reference short-circuits to true. Any other object must be an
     * AppliedEffectsState whose flags all match; any other type, or null, returns false.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof AppliedEffectsState) {
                AppliedEffectsState other = (AppliedEffectsState)obj;
                // A mismatch in any one of the eleven flags makes the objects unequal, so the
                // order of the checks does not change the result.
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
        // Seeds the hash from containsColor with Boolean.hashCode, which is 1231 for true and 1237
        // for false. A true first flag therefore starts the value at 1231*31 = 38161.
        int hashCode = Boolean.hashCode(this.containsColor) * 31;
        // Each following call folds the next flag into the running hash through
        // DataClasses.mixHash with the multiplier argument 31, in the same order as the fields.
        hashCode = DataClasses.mixHash(hashCode, 31, this.containsTime);
        hashCode = DataClasses.mixHash(hashCode, 31, this.containsVisual);
        hashCode = DataClasses.mixHash(hashCode, 31, this.containsMask);
        hashCode = DataClasses.mixHash(hashCode, 31, this.containsMusic);
        hashCode = DataClasses.mixHash(hashCode, 31, this.containsText);
        hashCode = DataClasses.mixHash(hashCode, 31, this.containsSticker);
        hashCode = DataClasses.mixHash(hashCode, 31, this.containsInteraction);
        hashCode = DataClasses.mixHash(hashCode, 31, this.containsBlur);
        hashCode = DataClasses.mixHash(hashCode, 31, this.containsCaptions);
        // the former containsAutoCutState slot is always false
        hashCode = DataClasses.mixHash(hashCode, 31, false);
        // showCaptions is added last with no further multiply.
        return Boolean.hashCode(this.showCaptions) + hashCode;
    }

    @Override
    public final String toString() {
        // Text is built in chunks: each helper call ends with the label of the next field, so the
        // following call begins with that field's value.
        StringBuilder sb = DataClasses.startToString("AppliedEffectsState(containsColor=", this.containsColor, ", containsTime=", this.containsTime,
                ", containsVisual=");
        StringBuilders.appendFields(sb, this.containsVisual, ", containsMask=", this.containsMask, ", containsMusic=");
        StringBuilders.appendFields(sb, this.containsMusic, ", containsText=", this.containsText, ", containsSticker=");
        StringBuilders.appendFields(sb, this.containsSticker, ", containsInteraction=", this.containsInteraction, ", containsBlur=");
        // The literal containsAutoCutState=false is printed between containsCaptions and
        // showCaptions, matching the constant slot in hashCode.
        StringBuilders.appendFields(sb, this.containsBlur, ", containsCaptions=", this.containsCaptions, ", containsAutoCutState=false, showCaptions=");
        return ToStrings.endToString(sb, this.showCaptions, ")");
    }
}
