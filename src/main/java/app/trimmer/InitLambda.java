/*
 * One Function0 class serving several lazy initialisers and actions of VideoTrimmerFragment,
 * chosen by mode in invoke. Modes 0 and 2 build an observer or callback wired to the fragment's
 * view model and player. Mode 1 wraps the fragment through ViewUtils. Modes 3 and 4 are actions
 * that return Unit. Mode 5, mode 6 and every other mode read values from the bundle returned by
 * M0.
 */
package app.trimmer;

import android.content.Context;

import activity.HostActivity;

import app.gallery.host.ScreenEvent;
import app.media3.TrackData;
import app.playback.VideoPlayer;

import com.fenriro.sdk.ve.data.aspect.AspectSettings;
import com.fenriro.sdk.ve.flow.WelveFenActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lazy.LazyValue;

import views.ViewUtils;

public final class InitLambda implements Function0 {
    public final int mode;
    public final VideoTrimmerFragment owner;

    public InitLambda(VideoTrimmerFragment videoTrimmerFragment, int mode) {
        this.mode = mode;
        this.owner = videoTrimmerFragment;
    }

    @Override
    public final Object invoke() {
        VideoTrimmerFragment fragment = owner;
        switch (mode) {
            case 0: {
                io.sentry.hints.i_2 companion = VideoTrimmerFragment.hintFactory;
                Context context = fragment.N0();
                // End is passed before start in the constructor call below; keep that order if
                // either argument changes.
                long end = fragment.getViewModel().selection.end;
                long start = fragment.getViewModel().selection.start;
                return new TrimmerResultObserver(fragment, context, end, start);
            }
            case 1: {
                io.sentry.hints.i_2 companion = VideoTrimmerFragment.hintFactory;
                return ViewUtils.forFragment(fragment);
            }
            case 2:
                // Resolves the fragment's lazily held player and pairs it with the view model's
                // config and a FragmentAction built with 16.
                return new AeCallback((VideoPlayer) ((LazyValue) fragment.videoPlayer).getValue(), fragment.getViewModel().config, new FragmentAction(fragment, 16));
            case 3: {
                // Does nothing while no editor view is set. Otherwise the held view must be a
                // WelveFenActivity, or the cast throws ClassCastException.
                EditorView editorView = fragment.editorView;
                if (editorView != null) {
                    ((WelveFenActivity) editorView).X();
                }
                return Unit.INSTANCE;
            }
            case 4: {
                // Marks the pending event handled, then lets the activity handle back.
                io.sentry.hints.i_2 companion = VideoTrimmerFragment.hintFactory;
                ScreenEvent event = (ScreenEvent) fragment.getViewModel().screenEventLiveData.d();
                if (event != null) {
                    event.handled = true;
                }
                // The view model is marked closing and reset first. Then the back callback is
                // switched with g(false), and only after that is the activity asked to go back.
                fragment.getViewModel().setClosing(true);
                fragment.getViewModel().reset();
                fragment.backPressedCallback.g(false);
                HostActivity activity = fragment.e0();
                // When e0 returns null, the back navigation is skipped, but the earlier state
                // changes still stand.
                if (activity != null) {
                    activity.onBackPressed();
                }
                return Unit.INSTANCE;
            }
            case 5: {
                io.sentry.hints.i_2 companion = VideoTrimmerFragment.hintFactory;
                // Yields null when the bundle has no EXTRA_TRACK_DATA entry; no check is made
                // here.
                return (TrackData) fragment.M0().getParcelable("EXTRA_TRACK_DATA");
            }
            case 6: {
                io.sentry.hints.i_2 companion = VideoTrimmerFragment.hintFactory;
                // An absent key counts as true.
                return Boolean.valueOf(fragment.M0().getBoolean("ENABLE_RECORDING_WITHOUT_MASK", true));
            }
            default: {
                io.sentry.hints.i_2 companion = VideoTrimmerFragment.hintFactory;
                // Every mode not listed above reads the aspect settings, which may be null.
                return (AspectSettings) fragment.M0().getParcelable("EXTRA_ASPECT_SETTINGS");
            }
        }
    }
}
