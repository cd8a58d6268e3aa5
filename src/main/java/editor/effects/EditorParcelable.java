package editor.effects;

import android.os.Parcelable;

import app.answers.InteractionAppearanceParams;

/**
 * Pairs a model with its appearance style; both are fixed at construction.
 */
public abstract class EditorParcelable implements Parcelable {
    public final InteractionAppearanceParams style;
    public final TranscribeIdResult model;

    public EditorParcelable(TranscribeIdResult transcribeIdResult, InteractionAppearanceParams interactionAppearanceParams) {
        this.model = transcribeIdResult;
        this.style = interactionAppearanceParams;
    }
}
