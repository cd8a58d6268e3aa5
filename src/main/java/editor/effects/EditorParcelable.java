/*
 * Abstract Parcelable base that stores an interaction type and its appearance params at
 * construction; concrete subclasses must supply the Parcelable methods themselves.
 */
package editor.effects;

import android.os.Parcelable;

import app.answers.InteractionAppearanceParams;

public abstract class EditorParcelable implements Parcelable {
    public final InteractionAppearanceParams style;
    public final InteractionType model;

    public EditorParcelable(InteractionType interactionType, InteractionAppearanceParams interactionAppearanceParams) {
        this.model = interactionType;
        this.style = interactionAppearanceParams;
    }
}
