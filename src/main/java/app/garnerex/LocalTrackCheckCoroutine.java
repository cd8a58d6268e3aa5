/*
 * Suspend lambda that decides whether a track may be used and returns the answer as a Boolean. Any
 * source other than LOCAL is accepted outright. A local track is accepted only when the adapter's
 * validator returns ACCEPTABLE for its URI and the adapter's media id. The check has no suspension
 * point, so invokeSuspend returns the result in one step.
 */
package app.garnerex;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import app.media3.TrackValidationResult;
import audio.track.DurationTrackData;
import audio.track.TrackSource;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class LocalTrackCheckCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DurationTrackData session;
    public final TrackAdapter viewModel;

    public LocalTrackCheckCoroutine(DurationTrackData session, TrackAdapter viewModel, Continuation completion) {
        super(2, completion);
        this.session = session;
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new LocalTrackCheckCoroutine(this.session, this.viewModel, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        CoroutineScope scope = (CoroutineScope) p1;
        // Each call runs on a fresh copy made by create, so the same lambda can be invoked many
        // times without sharing coroutine state.
        return ((LocalTrackCheckCoroutine) this.create(scope, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        com.google.android.gms.internal.auth.i_2.A(result);
        DurationTrackData session = this.session;
        TrackSource source = session.getSource();
        boolean accepted = true;
        // only local tracks need their path validated
        if (source == TrackSource.LOCAL) {
            TrackAdapter viewModel = this.viewModel;
            if (viewModel.getTrackDataValidator().validate(session.getUri(), viewModel.getMediaId()) != TrackValidationResult.ACCEPTABLE) {
                accepted = false;
            }
        }
        return accepted;
    }
}
