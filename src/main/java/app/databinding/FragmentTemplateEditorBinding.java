package app.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.AutoSizeEditText;
import com.fenriro.sdk.veui.ui.widget.BoardView;
import com.fenriro.sdk.veui.ui.widget.EditorTextActionsView;

import io.ion.app.R;

/**
 * The template editor's views (fragment_template_editor). playerControls, toolbar, topBar,
 * textEditorPanel and the root-only parts are nested groups found inside the same layout. The code
 * reads some views under a second name: thumbnailList is videoThumbsRecyclerView, effectsList is
 * actionsRecyclerView, playbackControls is playerControls.
 */
public final class FragmentTemplateEditorBinding implements ViewBinding {

    public final ConstraintLayout root;
    public final FrameLayout contentLayout;
    public final SurfaceView surfaceView;
    public final FrameLayout surfaceContainer;
    public final ImageView surfacePlayButton;
    public final RecyclerView videoThumbsRecyclerView;
    public final RecyclerView actionsRecyclerView;
    public final RecyclerView thumbnailList;
    public final RecyclerView effectsList;
    public final PlayerControls playerControls;
    public final PlayerControls playbackControls;
    public final Toolbar toolbar;
    public final TextEditor textEditor;
    public final Part placeholderLayout;
    public final LoadingLayout loadingLayout;
    public final ErrorLayout errorLayout;
    public final BoardView boardView;
    /** The board, which also takes the player's viewport and position. */
    public final BoardView effectsPreview;
    public final TopBar topBar;
    public final TextEditorPanel textEditorPanel;

    private FragmentTemplateEditorBinding(ConstraintLayout root) {
        this.root = root;
        contentLayout = root.findViewById(R.id.contentLayout);
        surfaceView = root.findViewById(R.id.surfaceView);
        surfaceContainer = root.findViewById(R.id.surfaceContainer);
        surfacePlayButton = root.findViewById(R.id.surfacePlayButton);
        videoThumbsRecyclerView = root.findViewById(R.id.videoThumbsRecyclerView);
        actionsRecyclerView = root.findViewById(R.id.actionsRecyclerView);
        thumbnailList = videoThumbsRecyclerView;
        effectsList = actionsRecyclerView;
        playerControls = new PlayerControls(root.findViewById(R.id.playerControls));
        playbackControls = playerControls;
        toolbar = new Toolbar(root.findViewById(R.id.toolbar));
        textEditor = new TextEditor(root.findViewById(R.id.textEditor));
        placeholderLayout = new Part(root.findViewById(R.id.placeholderLayout));
        loadingLayout = new LoadingLayout(root.findViewById(R.id.loadingLayout));
        errorLayout = new ErrorLayout(root.findViewById(R.id.errorLayout));
        boardView = root.findViewById(R.id.boardView);
        effectsPreview = boardView;
        topBar = new TopBar(root.findViewById(R.id.topBar));
        textEditorPanel = new TextEditorPanel(root.findViewById(R.id.textEditorPanel));
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static FragmentTemplateEditorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_template_editor, parent, attachToParent);
        return bind(attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : view);
    }

    public static FragmentTemplateEditorBinding bind(View view) {
        return new FragmentTemplateEditorBinding((ConstraintLayout) view);
    }

    /** A group whose root alone is shown or hidden. */
    public static final class Part {
        public final View root;

        Part(View root) {
            this.root = root;
        }
    }

    public static final class PlayerControls {
        public final View root;
        public final ImageView playButton;
        /** The play button, under the name the editor's click setup uses. */
        public final ImageView startButton;
        public final SeekBar seekBar;
        public final TextView positionTextView;

        PlayerControls(View root) {
            this.root = root;
            playButton = root.findViewById(R.id.playButton);
            startButton = playButton;
            seekBar = root.findViewById(R.id.seekBar);
            positionTextView = root.findViewById(R.id.positionTextView);
        }
    }

    public static final class Toolbar {
        public final View root;
        public final TextView nextButton;
        public final TextView backButton;

        Toolbar(View root) {
            this.root = root;
            nextButton = root.findViewById(R.id.nextButton);
            backButton = root.findViewById(R.id.backButton);
        }
    }

    public static final class TopBar {
        public final View root;
        public final TextView startButton;
        public final TextView endButton;

        TopBar(View root) {
            this.root = root;
            startButton = root.findViewById(R.id.startButton);
            endButton = root.findViewById(R.id.endButton);
        }
    }

    public static final class TextEditorPanel {
        public final View root;
        public final RecyclerView stickerCardsList;
        public final RecyclerView filterCardsList;
        public final AutoSizeEditText textInput;
        public final TextView doneButton;
        public final EditorTextActionsView textActionsView;
        /** The panel's scrolling content, kept above the keyboard. */
        public final View scrollView;

        TextEditorPanel(View root) {
            this.root = root;
            stickerCardsList = root.findViewById(R.id.stickerCardsList);
            filterCardsList = root.findViewById(R.id.filterCardsList);
            textInput = root.findViewById(R.id.textInput);
            doneButton = root.findViewById(R.id.doneButton);
            textActionsView = root.findViewById(R.id.textActionsView);
            scrollView = root.findViewById(R.id.scrollView);
        }
    }

    /** The text being edited over the video; editText is editTextView under its other name. */
    public static final class TextEditor {
        public final View root;
        public final AutoSizeEditText editTextView;
        public final AutoSizeEditText editText;
        public final EditorTextActionsView textActionsView;
        public final RecyclerView fontsRecyclerView;
        public final RecyclerView colorsRecyclerView;

        TextEditor(View root) {
            this.root = root;
            editTextView = root.findViewById(R.id.editTextView);
            editText = editTextView;
            textActionsView = root.findViewById(R.id.editorTextActionsView);
            fontsRecyclerView = root.findViewById(R.id.fontsRecyclerView);
            colorsRecyclerView = root.findViewById(R.id.colorsRecyclerView);
        }
    }

    public static final class LoadingLayout {
        public final View root;
        public final TextView loadingTextView;
        public final ImageView imageView;

        LoadingLayout(View root) {
            this.root = root;
            loadingTextView = root.findViewById(R.id.loadingTextView);
            imageView = root.findViewById(R.id.loadingImageView);
        }
    }

    public static final class ErrorLayout {
        public final View root;
        public final TextView errorButton;

        ErrorLayout(View root) {
            this.root = root;
            errorButton = root.findViewById(R.id.errorButton);
        }
    }
}
