/*
 * Runs one tick of the music editor's playback loop as a coroutine body, keeping playback inside
 * the trimmed range. Each tick reads the UI player's position and, if it is outside the trim
 * range, seeks the editor's ExoPlayer back to the range start. It then sets that ExoPlayer's
 * volume from the fade effect at the reported position and passes the position to the callback.
 * The body never suspends.
 */
package app.music.config;

import app.util3.EffectUtils;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import kotlinx.coroutines.CoroutineScope;

public final class TimelinePositionUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Player player;
    public final MusicEditPlayer state;
    public final Function1 callback;

    public TimelinePositionUpdater(Player playerref, MusicEditPlayer musicState, Function1 playbackCallback, Continuation continuation) {
        super(2, continuation);
        this.player = playerref;
        this.state = musicState;
        this.callback = playbackCallback;
    }

    /**
     * Builds a fresh body for each run with the same player, editor state and callback; the
     * incoming obj is not kept.
     */
    @Override
    public Continuation create(Object obj, Continuation continuation) {
        MusicEditPlayer musicstate = this.state;
        Function1 playbackcallback = this.callback;
        return new TimelinePositionUpdater(this.player, musicstate, playbackcallback, continuation);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        return ((TimelinePositionUpdater) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object obj) {
        long endMs;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(obj);
        Player uiplayer = this.player;
        long l = ((Player) uiplayer).getCurrentPosition();
        MusicEditPlayer musiceditorstate = this.state;
        // outside the trimmed range: jump back to its start
        if (l >= musiceditorstate.trimRange.end || ((Player) uiplayer).getCurrentPosition() < musiceditorstate.trimRange.start - 100) {
            // The seek only happens when an ExoPlayer is attached, but the start is reported
            // either way. With a trim range of 1000–5000, a position of 5000 or 800 reports 1000,
            // while 950 falls inside the 100 ms tolerance and reports 950.
            ExoPlayer v2 = musiceditorstate.player;
            if (v2 != null) {
                v2.seekTo(musiceditorstate.trimRange.start);
            }
            endMs = musiceditorstate.trimRange.start;
        } else {
            endMs = ((Player) this.player).getCurrentPosition();
        }
        ExoPlayer mediaplayer = musiceditorstate.player;
        if (mediaplayer != null) {
            // Volume depends on the reported position, so right after a jump it is taken at the
            // range start and not at the stale position.
            mediaplayer.setVolume(EffectUtils.applyFadeVolume(musiceditorstate.trimRange, musiceditorstate.volume, musiceditorstate.fadeEffect, (int) endMs));
        }
        Long l2 = new Long(endMs);
        // The callback gets the position as a boxed Long, in milliseconds.
        this.callback.invoke(l2);
        return Unit.INSTANCE;
    }
}
