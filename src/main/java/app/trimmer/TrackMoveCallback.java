package app.trimmer;

import app.editor5.VideoPlaylist;

import editor.overlay.ActionCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.collections.CollectionsKt;

import lazy.LazyValue;

public final class TrackMoveCallback implements ActionCallback, ListChangeListener {
    public final VideoTrimmerFragment owner;

    public TrackMoveCallback(VideoTrimmerFragment videoTrimmerFragment) {
        this.owner = videoTrimmerFragment;
    }

    @Override // app.trimmer.ListChangeListener
    public void onItemMoved(int from, int to) {
        io.sentry.hints.i_2 companion = VideoTrimmerFragment.hintFactory;
        VideoTrimmerViewModel viewModel = this.owner.getViewModel();
        androidx.lifecycle.Q_2 liveData = viewModel.playbackRangesLiveData;
        VideoPlaylist playlist = (VideoPlaylist) liveData.d();
        List videos;
        List list;
        // With no playlist or no videos, an empty list is used instead.
        if (playlist != null && (videos = playlist.videos) != null) {
            list = CollectionsKt.o0(videos);
        } else {
            list = new ArrayList<>();
        }
        // selectedIndex is set to the target position before the swap and the seek.
        viewModel.selectedIndex = to;
        // from and to must both be valid indexes, or Collections.swap throws; this includes the
        // empty fallback. The two items trade places: moving 0 to 2 in [a,b,c] gives [c,b,a].
        Collections.swap(list, to, from);
        liveData.l(new VideoPlaylist(list, kotlin.collections.B_2.d, -1L));
        // The seek runs after the new playlist is posted and selectedIndex is updated.
        viewModel.seekPlayerToSelected();
    }

    @Override // app.trimmer.ListChangeListener
    public void onItemChecked(int position, boolean checked) {
        io.sentry.hints.i_2 companion = VideoTrimmerFragment.hintFactory;
        this.owner.getViewModel().selectAspectIndex(position);
    }

    @Override // app.trimmer.ListChangeListener
    public boolean hasMultipleTracks() {
        io.sentry.hints.i_2 companion = VideoTrimmerFragment.hintFactory;
        // True only when the transition adapter holds two or more items.
        return ((AeCallback) ((LazyValue) this.owner.transitionAdapter).getValue()).data.items.size() > 1;
    }
}
