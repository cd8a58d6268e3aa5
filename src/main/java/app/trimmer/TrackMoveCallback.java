/*
 * Bridges list events from the clips UI to VideoTrimmerViewModel. A move swaps two videos in a
 * copied playlist, publishes it and seeks the player. A check selects an aspect index, and the
 * track query asks the range adapter for its item count.
 */
package app.trimmer;

import app.editor5.VideoPlaylist;

import editor.overlay.ActionCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


public final class TrackMoveCallback implements ActionCallback, ListChangeListener {
    public final VideoTrimmerFragment fragment;

    public TrackMoveCallback(VideoTrimmerFragment videoTrimmerFragment) {
        this.fragment = videoTrimmerFragment;
    }

    @Override // app.trimmer.ListChangeListener
    public void onItemMoved(int from, int to) {
        VideoTrimmerViewModel viewModel = this.fragment.getViewModel();
        androidx.lifecycle.MutableLiveData<VideoPlaylist> liveData = viewModel.getPlaybackRangesLiveData();
        VideoPlaylist playlist = liveData.getValue();
        List videos;
        List list;
        // The videos are copied, so the list inside the current playlist is not changed in place.
        // A missing playlist or video list gives an empty copy.
        if (playlist != null && (videos = playlist.getVideos()) != null) {
            list = new ArrayList<>(videos);
        } else {
            list = new ArrayList<>();
        }
        // The selection is set to the target before the swap and the seek, so seekPlayerToSelected
        // uses it. Example: from 0 to 2 on [A, B, C] swaps the two items, giving [C, B, A] with
        // selection 2.
        viewModel.setSelectedIndex(to);
        Collections.swap(list, to, from);
        // The new playlist carries an empty second list and -1, replacing whatever the previous
        // playlist held in those fields.
        liveData.setValue(new VideoPlaylist(list, Collections.emptyList(), -1L));
        viewModel.seekPlayerToSelected();
    }

    @Override // app.trimmer.ListChangeListener
    public void onItemChecked(int position, boolean checked) {
        this.fragment.getViewModel().selectAspectIndex(position);
    }

    @Override // app.trimmer.ListChangeListener
    public boolean hasMultipleTracks() {
        // True only when the clips list holds two or more items.
        return this.fragment.getRangeAdapter().getItemCount() > 1;
    }
}
