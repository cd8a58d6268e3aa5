package app.garnerex;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.handlers.TaskScope;
import app.media3.PathStatus;
import audio.track.Track;
import audio.track.TrackSource;
import continuation.Completion;
import coroutine.SuspendBlock;

/**
 * Resolves to true unless a LOCAL track's path fails validation. Tracks from other sources always
 * pass.
 */
public final class LocalTrackCheckCoroutine extends SuspendBlock implements Function2 {
    public final Track session;
    public final LocalTrackChecker viewModel;

    public LocalTrackCheckCoroutine(Track session, LocalTrackChecker viewModel, Completion completion) {
        super(2, completion);
        this.session = session;
        this.viewModel = viewModel;
    }

    @Override
    public final Completion create(Completion completion, Object value) {
        return new LocalTrackCheckCoroutine(this.session, this.viewModel, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        TaskScope scope = (TaskScope) p1;
        // Each invocation builds a fresh instance bound to the given completion and runs it at
        // once.
        return ((LocalTrackCheckCoroutine) this.create((Completion) p2, scope)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        com.google.android.gms.internal.auth.i_2.A(result);
        Track session = this.session;
        TrackSource source = session.source;
        boolean accepted = true;
        // only local tracks need their path validated
        if (source == TrackSource.LOCAL) {
            LocalTrackChecker viewModel = this.viewModel;
            // Any status other than ACCEPTABLE rejects the track, not only an outright failure.
            if (viewModel.trackDataValidator.validate(session.uri, viewModel.mediaId) != PathStatus.ACCEPTABLE) {
                accepted = false;
            }
        }
        // The result is the boxed Boolean.
        return accepted;
    }
}
