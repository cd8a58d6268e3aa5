package editor.binding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;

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

import androidx.viewbinding.ViewBinding;

/**
 * Holds direct references to the views of the editor layout so callers skip repeated lookups.
 * Every field is final and set only once, in the constructor.
 */
public final class EditorLayoutBinding implements ViewBinding {

    public final ConstraintLayout root;
    public final RecyclerView toolList;
    public final View dimmerView;
    public final RecyclerView filterList;
    public final AppCompatImageView backButton;
    public final RecyclerView effectList;
    public final ImageView previewImage;
    public final View divider;
    public final AppCompatImageView closeButton;
    public final AppCompatTextView titleText;
    /**
     * A ConstraintLayout Group sets the visibility of every view it references, so visibility set
     * directly on one of those views can be overridden by the group.
     */
    public final Group optionsGroup;
    public final AutoSizeEditText captionEditText;
    /**
     * Space takes up layout room but draws nothing.
     */
    public final Space spacer;
    public final RecyclerView colorList;
    public final AppCompatSeekBar intensitySeekBar;
    public final AppCompatTextView valueText;
    /**
     * Also a Group: visibility set here applies to all views it references.
     */
    public final Group sliderGroup;
    public final RecyclerView gradientList;
    public final LinearLayout progressContainer;
    public final RecyclerView stickerList;
    public final RecyclerView fontList;
    public final RecyclerView textureList;
    public final ProgressBar loadingIndicator;
    public final RecyclerView emojiList;
    public final ImageView emojiPreview;
    public final RecyclerView layerList;
    public final RecyclerView undoList;
    /**
     * A second ConstraintLayout separate from root; the two share a type, so keep them apart when
     * wiring arguments.
     */
    public final ConstraintLayout rootOverlay;
    public final GradientView gradientView;
    public final ImageView watermarkImage;
    public final View separator;
    public final AppCompatImageView helpButton;
    public final LinearLayoutCompat toolbar;
    public final AppCompatTextView hintText;
    public final RecyclerView thumbnailList;
    public final AppCompatTextView counterText;
    /**
     * A SurfaceView's drawing surface is created asynchronously, so rendering must wait until the
     * surface exists.
     */
    public final SurfaceView videoSurface;
    public final TextEffectView textEffectView;
    public final ImageView maskImage;

    /**
     * Arguments are stored in declaration order. Many share a type, so swapping two RecyclerView
     * or ImageView arguments still compiles and silently binds the wrong view. No argument is
     * checked for null.
     */
    public EditorLayoutBinding(
            ConstraintLayout root,
            RecyclerView toolList,
            View dimmerView,
            RecyclerView filterList,
            AppCompatImageView backButton,
            RecyclerView effectList,
            ImageView previewImage,
            View divider,
            AppCompatImageView closeButton,
            AppCompatTextView titleText,
            Group optionsGroup,
            AutoSizeEditText captionEditText,
            Space spacer,
            RecyclerView colorList,
            AppCompatSeekBar intensitySeekBar,
            AppCompatTextView valueText,
            Group sliderGroup,
            RecyclerView gradientList,
            LinearLayout progressContainer,
            RecyclerView stickerList,
            RecyclerView fontList,
            RecyclerView textureList,
            ProgressBar loadingIndicator,
            RecyclerView emojiList,
            ImageView emojiPreview,
            RecyclerView layerList,
            RecyclerView undoList,
            ConstraintLayout rootOverlay,
            GradientView gradientView,
            ImageView watermarkImage,
            View separator,
            AppCompatImageView helpButton,
            LinearLayoutCompat toolbar,
            AppCompatTextView hintText,
            RecyclerView thumbnailList,
            AppCompatTextView counterText,
            SurfaceView videoSurface,
            TextEffectView textEffectView,
            ImageView maskImage
    ) {
        this.root = root;
        this.toolList = toolList;
        this.dimmerView = dimmerView;
        this.filterList = filterList;
        this.backButton = backButton;
        this.effectList = effectList;
        this.previewImage = previewImage;
        this.divider = divider;
        this.closeButton = closeButton;
        this.titleText = titleText;
        this.optionsGroup = optionsGroup;
        this.captionEditText = captionEditText;
        this.spacer = spacer;
        this.colorList = colorList;
        this.intensitySeekBar = intensitySeekBar;
        this.valueText = valueText;
        this.sliderGroup = sliderGroup;
        this.gradientList = gradientList;
        this.progressContainer = progressContainer;
        this.stickerList = stickerList;
        this.fontList = fontList;
        this.textureList = textureList;
        this.loadingIndicator = loadingIndicator;
        this.emojiList = emojiList;
        this.emojiPreview = emojiPreview;
        this.layerList = layerList;
        this.undoList = undoList;
        this.rootOverlay = rootOverlay;
        this.gradientView = gradientView;
        this.watermarkImage = watermarkImage;
        this.separator = separator;
        this.helpButton = helpButton;
        this.toolbar = toolbar;
        this.hintText = hintText;
        this.thumbnailList = thumbnailList;
        this.counterText = counterText;
        this.videoSurface = videoSurface;
        this.textEffectView = textEffectView;
        this.maskImage = maskImage;
    }
}
