/*
 * Gathers the views of the editor_layout resource into one immutable object, built either by
 * inflating the layout through inflate or by wrapping an already inflated root through bind.
 * inflate hands the new root to bind, and bind looks up each child by its resource id and passes
 * the results to the constructor in a fixed order, so the constructor, the field list and the
 * argument list in bind must stay aligned. Nothing is checked for null, so a view missing from a
 * layout variant leaves its field null rather than causing a failure.
 */
package editor.binding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.fenriro.sdk.core.ui.widget.AutoSizeEditText;
import com.fenriro.sdk.pe.editor.GradientView;
import com.fenriro.sdk.pe.editor.TextEffectView;

import io.ion.app.R;

import androidx.viewbinding.ViewBinding;

/**
 * Holds direct references to the views of the photo editor's layout (editor_layout) so callers
 * skip repeated lookups. Every field is final and set only once, in the constructor.
 */
public final class EditorLayoutBinding implements ViewBinding {

    /**
     * The layout's top-level view; getRoot returns it, and bind gets it by casting the view it was
     * given.
     */
    public final ConstraintLayout root;
    /**
     * Typed only as View, so any view class at R.id.progress satisfies bind.
     */
    public final View progress;
    public final FrameLayout photoEditorLayout;
    /**
     * SurfaceView is an Android framework class, while GradientView and TextEffectView below come
     * from the SDK's editor package.
     */
    public final SurfaceView surfaceView;
    public final ImageView originalImage;
    public final GradientView pictureBackground;
    public final TextEffectView textEffectsView;
    public final ImageView previewImage;
    public final ImageView maskImage;
    public final ImageView watermarkImage;
    public final ImageView emojiPreview;
    /**
     * The AppCompatImageView and AppCompatTextView fields that follow are typed apart from the
     * plain ImageView fields above, and the lookup in bind is cast to whichever type each
     * parameter declares.
     */
    public final LinearLayoutCompat toolbar;
    public final AppCompatImageView backButton;
    public final AppCompatImageView closeButton;
    public final AppCompatImageView helpButton;
    public final AppCompatTextView titleText;
    public final AppCompatTextView hintText;
    public final AppCompatImageView undo;
    public final AppCompatImageView redo;
    public final AppCompatImageView compareButton;
    public final AppCompatImageView saveButton;
    public final AppCompatImageView resetButton;
    public final AppCompatImageView proceed;
    /**
     * This field and the next eleven are all RecyclerView instances, even those whose names end in
     * Adapter. They share one type, so swapping two of them in bind or the constructor still
     * compiles and silently binds the wrong list.
     */
    public final RecyclerView categoriesList;
    public final RecyclerView toolsAdapter;
    public final RecyclerView adjustAdapter;
    public final RecyclerView retouchAdapter;
    public final RecyclerView actionEffectsTypeRecycler;
    public final RecyclerView makeupLooksAdapter;
    public final RecyclerView makeupHairAdapter;
    public final RecyclerView makeupLipsAdapter;
    public final RecyclerView makeupEyesAdapter;
    public final RecyclerView effectsBackdropAdapter;
    public final RecyclerView effectsFiltersAdapter;
    public final RecyclerView effectsOverlaysAdapter;
    public final AppCompatSeekBar intensitySeekBar;
    public final AppCompatTextView valueText;
    public final AppCompatTextView faceNotRecognizedMessage;
    public final ProgressBar loadingIndicator;
    /**
     * A ConstraintLayout Group is a helper, not a container: it refers to other views by id and
     * applies visibility and elevation to all of them as a set.
     */
    public final Group editTextGroup;
    public final AutoSizeEditText captionEditText;
    public final RecyclerView editCategoriesRv;
    public final AppCompatImageView editTextBinButton;
    public final AppCompatImageView editTextDone;

    /**
     * Only stores its arguments, with no null or consistency checks. Parameter order must match
     * both the field list and the argument order in bind, because neighbouring parameters of the
     * same type give the compiler no way to catch a mix-up.
     */
    public EditorLayoutBinding(
            ConstraintLayout root,
            View progress,
            FrameLayout photoEditorLayout,
            SurfaceView surfaceView,
            ImageView originalImage,
            GradientView pictureBackground,
            TextEffectView textEffectsView,
            ImageView previewImage,
            ImageView maskImage,
            ImageView watermarkImage,
            ImageView emojiPreview,
            LinearLayoutCompat toolbar,
            AppCompatImageView backButton,
            AppCompatImageView closeButton,
            AppCompatImageView helpButton,
            AppCompatTextView titleText,
            AppCompatTextView hintText,
            AppCompatImageView undo,
            AppCompatImageView redo,
            AppCompatImageView compareButton,
            AppCompatImageView saveButton,
            AppCompatImageView resetButton,
            AppCompatImageView proceed,
            RecyclerView categoriesList,
            RecyclerView toolsAdapter,
            RecyclerView adjustAdapter,
            RecyclerView retouchAdapter,
            RecyclerView actionEffectsTypeRecycler,
            RecyclerView makeupLooksAdapter,
            RecyclerView makeupHairAdapter,
            RecyclerView makeupLipsAdapter,
            RecyclerView makeupEyesAdapter,
            RecyclerView effectsBackdropAdapter,
            RecyclerView effectsFiltersAdapter,
            RecyclerView effectsOverlaysAdapter,
            AppCompatSeekBar intensitySeekBar,
            AppCompatTextView valueText,
            AppCompatTextView faceNotRecognizedMessage,
            ProgressBar loadingIndicator,
            Group editTextGroup,
            AutoSizeEditText captionEditText,
            RecyclerView editCategoriesRv,
            AppCompatImageView editTextBinButton,
            AppCompatImageView editTextDone
    ) {
        this.root = root;
        this.progress = progress;
        this.photoEditorLayout = photoEditorLayout;
        this.surfaceView = surfaceView;
        this.originalImage = originalImage;
        this.pictureBackground = pictureBackground;
        this.textEffectsView = textEffectsView;
        this.previewImage = previewImage;
        this.maskImage = maskImage;
        this.watermarkImage = watermarkImage;
        this.emojiPreview = emojiPreview;
        this.toolbar = toolbar;
        this.backButton = backButton;
        this.closeButton = closeButton;
        this.helpButton = helpButton;
        this.titleText = titleText;
        this.hintText = hintText;
        this.undo = undo;
        this.redo = redo;
        this.compareButton = compareButton;
        this.saveButton = saveButton;
        this.resetButton = resetButton;
        this.proceed = proceed;
        this.categoriesList = categoriesList;
        this.toolsAdapter = toolsAdapter;
        this.adjustAdapter = adjustAdapter;
        this.retouchAdapter = retouchAdapter;
        this.actionEffectsTypeRecycler = actionEffectsTypeRecycler;
        this.makeupLooksAdapter = makeupLooksAdapter;
        this.makeupHairAdapter = makeupHairAdapter;
        this.makeupLipsAdapter = makeupLipsAdapter;
        this.makeupEyesAdapter = makeupEyesAdapter;
        this.effectsBackdropAdapter = effectsBackdropAdapter;
        this.effectsFiltersAdapter = effectsFiltersAdapter;
        this.effectsOverlaysAdapter = effectsOverlaysAdapter;
        this.intensitySeekBar = intensitySeekBar;
        this.valueText = valueText;
        this.faceNotRecognizedMessage = faceNotRecognizedMessage;
        this.loadingIndicator = loadingIndicator;
        this.editTextGroup = editTextGroup;
        this.captionEditText = captionEditText;
        this.editCategoriesRv = editCategoriesRv;
        this.editTextBinButton = editTextBinButton;
        this.editTextDone = editTextDone;
    }

    /**
     * Narrows the ViewBinding return type to ConstraintLayout, so callers get the concrete root
     * without a cast.
     */
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * When attachToParent is true, LayoutInflater.inflate returns parent rather than the new view,
     * so parent must be non-null. When it is false, the returned view is the new root, and parent
     * only supplies layout parameters and may be null.
     */
    public static EditorLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.editor_layout, parent, attachToParent);
        // Example: a parent holding two children before inflation holds three after it, so
        // getChildAt(3 - 1) returns the newly appended editor root.
        return bind(attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : view);
    }

    /**
     * Casts view to ConstraintLayout, so any other root type throws ClassCastException. Each
     * findViewById searches view and its descendants and returns null for an id it cannot find.
     * Each result is cast to the matching constructor parameter type, so a view of the wrong class
     * at an id throws ClassCastException.
     */
    public static EditorLayoutBinding bind(View view) {
        return new EditorLayoutBinding(
                (ConstraintLayout) view,
                view.findViewById(R.id.progress),
                view.findViewById(R.id.photoEditorLayout),
                view.findViewById(R.id.surfaceView),
                view.findViewById(R.id.originalImage),
                view.findViewById(R.id.pictureBackground),
                view.findViewById(R.id.textEffectsView),
                view.findViewById(R.id.previewImage),
                view.findViewById(R.id.maskImage),
                view.findViewById(R.id.watermarkImage),
                view.findViewById(R.id.emojiPreview),
                view.findViewById(R.id.toolbar),
                view.findViewById(R.id.backButton),
                view.findViewById(R.id.closeButton),
                view.findViewById(R.id.helpButton),
                view.findViewById(R.id.titleText),
                view.findViewById(R.id.hintText),
                view.findViewById(R.id.undo),
                view.findViewById(R.id.redo),
                view.findViewById(R.id.compareButton),
                view.findViewById(R.id.saveButton),
                view.findViewById(R.id.resetButton),
                view.findViewById(R.id.proceed),
                view.findViewById(R.id.categoriesList),
                view.findViewById(R.id.toolsAdapter),
                view.findViewById(R.id.adjustAdapter),
                view.findViewById(R.id.retouchAdapter),
                view.findViewById(R.id.actionEffectsTypeRecycler),
                view.findViewById(R.id.makeupLooksAdapter),
                view.findViewById(R.id.makeupHairAdapter),
                view.findViewById(R.id.makeupLipsAdapter),
                view.findViewById(R.id.makeupEyesAdapter),
                view.findViewById(R.id.effectsBackdropAdapter),
                view.findViewById(R.id.effectsFiltersAdapter),
                view.findViewById(R.id.effectsOverlaysAdapter),
                view.findViewById(R.id.intensitySeekBar),
                view.findViewById(R.id.valueText),
                view.findViewById(R.id.faceNotRecognizedMessage),
                view.findViewById(R.id.loadingIndicator),
                view.findViewById(R.id.editTextGroup),
                view.findViewById(R.id.captionEditText),
                view.findViewById(R.id.editCategoriesRv),
                view.findViewById(R.id.editTextBinButton),
                view.findViewById(R.id.editTextDone));
    }
}
