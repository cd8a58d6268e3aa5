package app.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.veui.ui.widget.BoardView;

import io.ion.app.R;

/**
 * The template editor's views (fragment_template_editor). playerControls, toolbar, topBar,
 * textEditorPanel and the root-only parts are nested groups found inside the same layout.
 */
public final class FragmentTemplateEditorBinding implements ViewBinding {

    public final FrameLayout root;
    public final SurfaceView surfaceView;
    public final FrameLayout surfaceContainer;
    public final ImageView surfacePlayButton;
    public final RecyclerView videoThumbsRecyclerView;
    public final RecyclerView actionsRecyclerView;
    public final PlayerControls playerControls;
    public final Toolbar toolbar;
    public final Part textEditor;
    public final Part placeholderLayout;
    public final Part loadingLayout;
    public final BoardView boardView;
    public final View effectsPreview;
    public final TopBar topBar;
    public final TextEditorPanel textEditorPanel;

    private FragmentTemplateEditorBinding(FrameLayout root) {
        this.root = root;
        surfaceView = root.findViewById(R.id.surfaceView);
        surfaceContainer = root.findViewById(R.id.surfaceContainer);
        surfacePlayButton = root.findViewById(R.id.surfacePlayButton);
        videoThumbsRecyclerView = root.findViewById(R.id.videoThumbsRecyclerView);
        actionsRecyclerView = root.findViewById(R.id.actionsRecyclerView);
        playerControls = new PlayerControls(root.findViewById(R.id.playerControls));
        toolbar = new Toolbar(root.findViewById(R.id.toolbar));
        textEditor = new Part(root.findViewById(R.id.textEditor));
        placeholderLayout = new Part(root.findViewById(R.id.placeholderLayout));
        loadingLayout = new Part(root.findViewById(R.id.loadingLayout));
        boardView = root.findViewById(R.id.boardView);
        effectsPreview = root.findViewById(R.id.effectsPreview);
        topBar = new TopBar(root.findViewById(R.id.topBar));
        textEditorPanel = new TextEditorPanel(root.findViewById(R.id.textEditorPanel));
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static FragmentTemplateEditorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_template_editor, parent, attachToParent);
        return bind(attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : view);
    }

    public static FragmentTemplateEditorBinding bind(View view) {
        return new FragmentTemplateEditorBinding((FrameLayout) view);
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
        public final SeekBar seekBar;
        public final TextView positionTextView;

        PlayerControls(View root) {
            this.root = root;
            playButton = root.findViewById(R.id.playButton);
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

        TopBar(View root) {
            this.root = root;
            startButton = root.findViewById(R.id.startButton);
        }
    }

    public static final class TextEditorPanel {
        public final View root;
        public final RecyclerView stickerCardsList;

        TextEditorPanel(View root) {
            this.root = root;
            stickerCardsList = root.findViewById(R.id.stickerCardsList);
        }
    }
}
