package app.camera.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import app.camera.ui2.EffectsPickerView;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.cameraui.ui.widget.CameraGesturesView;
import com.fenriro.sdk.cameraui.ui.widget.TimeLineRecorderView;
import com.fenriro.sdk.core.ui.widget.TitledImageView;
import com.google.android.material.tabs.TabLayout;

import io.ion.app.R;

/**
 * Views of the camera overlay (layout camera_overlay): the top and side buttons, the record mode
 * tabs, the recording timeline and times, the effects picker with its intensity bar, the zoom bar
 * and the timer container.
 */
public final class MainBinding implements ViewBinding {

    private final ConstraintLayout root;
    public final ImageView cameraOverlayBackView;
    public final ImageView cameraOverlaySwitchBtn;
    public final ImageView cameraOverlayTimerBtn;
    public final ImageView cameraOverlayFlashlightBtn;
    public final ImageView cameraOverlayMuteMicBtn;
    public final ImageView cameraOverlayMusicDeleteBtn;
    public final ImageView cameraOverlayGreenScreenBtn;
    public final ImageView cameraOverlayWeathermanBtn;
    public final ImageView cameraOverlayBeautyBtn;
    public final ImageView cameraOverlayColorEffectsBtn;
    public final ImageView cameraOverlayMasksBtn;
    public final ImageView cameraOverlayDeleteLastBtn;
    public final ImageView cameraOverlayNextBtn;
    public final ImageView cameraOverlaySpeedBtn;
    public final ImageView cameraOverlayPipBtn;
    public final ImageView cameraOverlayDebugBtn;
    public final TitledImageView cameraOverlayGalleryBtn;
    public final TitledImageView cameraOverlayMusicView;
    public final View cameraOverlayTouchArea;
    public final TabLayout recordModeTabLayout;
    public final CameraGesturesView cameraGestureView;
    public final FrameLayout cameraOverlayTimerContainer;
    public final TextView cameraCaptureInfoText;
    public final TextView cameraOverlayRecordingTime;
    public final TextView cameraOverlayRemainingTime;
    public final TextView cameraOverlayRecordHint;
    public final TextView cameraOverlayEffectsHint;
    public final EffectsPickerView effectsPicker;
    public final TextView intensityValue;
    public final AppCompatSeekBar intensitySeekBar;
    public final TextView zoomValue;
    public final AppCompatSeekBar zoomSeekBar;
    public final AppCompatSeekBar beautySeekBar;
    public final TimeLineRecorderView cameraOverlayTimeline;

    public MainBinding(ConstraintLayout root, ImageView cameraOverlayBackView, ImageView cameraOverlaySwitchBtn, ImageView cameraOverlayTimerBtn, ImageView cameraOverlayFlashlightBtn, ImageView cameraOverlayMuteMicBtn, ImageView cameraOverlayMusicDeleteBtn, ImageView cameraOverlayGreenScreenBtn, ImageView cameraOverlayWeathermanBtn, ImageView cameraOverlayBeautyBtn, ImageView cameraOverlayColorEffectsBtn, ImageView cameraOverlayMasksBtn, ImageView cameraOverlayDeleteLastBtn, ImageView cameraOverlayNextBtn, ImageView cameraOverlaySpeedBtn, ImageView cameraOverlayPipBtn, ImageView cameraOverlayDebugBtn, TitledImageView cameraOverlayGalleryBtn, TitledImageView cameraOverlayMusicView, View cameraOverlayTouchArea, TabLayout recordModeTabLayout, CameraGesturesView cameraGestureView, FrameLayout cameraOverlayTimerContainer, TextView cameraCaptureInfoText, TextView cameraOverlayRecordingTime, TextView cameraOverlayRemainingTime, TextView cameraOverlayRecordHint, TextView cameraOverlayEffectsHint, EffectsPickerView effectsPicker, TextView intensityValue, AppCompatSeekBar intensitySeekBar, TextView zoomValue, AppCompatSeekBar zoomSeekBar, AppCompatSeekBar beautySeekBar, TimeLineRecorderView cameraOverlayTimeline) {
        this.root = root;
        this.cameraOverlayBackView = cameraOverlayBackView;
        this.cameraOverlaySwitchBtn = cameraOverlaySwitchBtn;
        this.cameraOverlayTimerBtn = cameraOverlayTimerBtn;
        this.cameraOverlayFlashlightBtn = cameraOverlayFlashlightBtn;
        this.cameraOverlayMuteMicBtn = cameraOverlayMuteMicBtn;
        this.cameraOverlayMusicDeleteBtn = cameraOverlayMusicDeleteBtn;
        this.cameraOverlayGreenScreenBtn = cameraOverlayGreenScreenBtn;
        this.cameraOverlayWeathermanBtn = cameraOverlayWeathermanBtn;
        this.cameraOverlayBeautyBtn = cameraOverlayBeautyBtn;
        this.cameraOverlayColorEffectsBtn = cameraOverlayColorEffectsBtn;
        this.cameraOverlayMasksBtn = cameraOverlayMasksBtn;
        this.cameraOverlayDeleteLastBtn = cameraOverlayDeleteLastBtn;
        this.cameraOverlayNextBtn = cameraOverlayNextBtn;
        this.cameraOverlaySpeedBtn = cameraOverlaySpeedBtn;
        this.cameraOverlayPipBtn = cameraOverlayPipBtn;
        this.cameraOverlayDebugBtn = cameraOverlayDebugBtn;
        this.cameraOverlayGalleryBtn = cameraOverlayGalleryBtn;
        this.cameraOverlayMusicView = cameraOverlayMusicView;
        this.cameraOverlayTouchArea = cameraOverlayTouchArea;
        this.recordModeTabLayout = recordModeTabLayout;
        this.cameraGestureView = cameraGestureView;
        this.cameraOverlayTimerContainer = cameraOverlayTimerContainer;
        this.cameraCaptureInfoText = cameraCaptureInfoText;
        this.cameraOverlayRecordingTime = cameraOverlayRecordingTime;
        this.cameraOverlayRemainingTime = cameraOverlayRemainingTime;
        this.cameraOverlayRecordHint = cameraOverlayRecordHint;
        this.cameraOverlayEffectsHint = cameraOverlayEffectsHint;
        this.effectsPicker = effectsPicker;
        this.intensityValue = intensityValue;
        this.intensitySeekBar = intensitySeekBar;
        this.zoomValue = zoomValue;
        this.zoomSeekBar = zoomSeekBar;
        this.beautySeekBar = beautySeekBar;
        this.cameraOverlayTimeline = cameraOverlayTimeline;
    }

    /** The colour effects (style) button under the name the gestures view's tap reads. */
    public ImageView getEffectStyleButton() {
        return cameraOverlayColorEffectsBtn;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static MainBinding bind(View view) {
        return new MainBinding((ConstraintLayout) view,
                (ImageView) view.findViewById(R.id.cameraOverlayBackView),
                (ImageView) view.findViewById(R.id.cameraOverlaySwitchBtn),
                (ImageView) view.findViewById(R.id.cameraOverlayTimerBtn),
                (ImageView) view.findViewById(R.id.cameraOverlayFlashlightBtn),
                (ImageView) view.findViewById(R.id.cameraOverlayMuteMicBtn),
                (ImageView) view.findViewById(R.id.cameraOverlayMusicDeleteBtn),
                (ImageView) view.findViewById(R.id.cameraOverlayGreenScreenBtn),
                (ImageView) view.findViewById(R.id.cameraOverlayWeathermanBtn),
                (ImageView) view.findViewById(R.id.cameraOverlayBeautyBtn),
                (ImageView) view.findViewById(R.id.cameraOverlayColorEffectsBtn),
                (ImageView) view.findViewById(R.id.cameraOverlayMasksBtn),
                (ImageView) view.findViewById(R.id.cameraOverlayDeleteLastBtn),
                (ImageView) view.findViewById(R.id.cameraOverlayNextBtn),
                (ImageView) view.findViewById(R.id.cameraOverlaySpeedBtn),
                (ImageView) view.findViewById(R.id.cameraOverlayPipBtn),
                (ImageView) view.findViewById(R.id.cameraOverlayDebugBtn),
                (TitledImageView) view.findViewById(R.id.cameraOverlayGalleryBtn),
                (TitledImageView) view.findViewById(R.id.cameraOverlayMusicView),
                (View) view.findViewById(R.id.cameraOverlayTouchArea),
                (TabLayout) view.findViewById(R.id.recordModeTabLayout),
                (CameraGesturesView) view.findViewById(R.id.cameraGestureView),
                (FrameLayout) view.findViewById(R.id.cameraOverlayTimerContainer),
                (TextView) view.findViewById(R.id.cameraCaptureInfoText),
                (TextView) view.findViewById(R.id.cameraOverlayRecordingTime),
                (TextView) view.findViewById(R.id.cameraOverlayRemainingTime),
                (TextView) view.findViewById(R.id.cameraOverlayRecordHint),
                (TextView) view.findViewById(R.id.cameraOverlayEffectsHint),
                (EffectsPickerView) view.findViewById(R.id.effectsPicker),
                (TextView) view.findViewById(R.id.intensityValue),
                (AppCompatSeekBar) view.findViewById(R.id.intensitySeekBar),
                (TextView) view.findViewById(R.id.zoomValue),
                (AppCompatSeekBar) view.findViewById(R.id.zoomSeekBar),
                (AppCompatSeekBar) view.findViewById(R.id.beautySeekBar),
                (TimeLineRecorderView) view.findViewById(R.id.cameraOverlayTimeline));
    }
}
