package audio.track

/**
 * An item of the music library (V2) lists: a category ([CategoryItem]) or a track ([TrackState]).
 */
abstract class ViewState
