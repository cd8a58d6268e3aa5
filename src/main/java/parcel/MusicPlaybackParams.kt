package parcel

/**
 * The music playback parameters that the camera and the session editor are given:
 * one shared instance, whose values no job reads yet.
 */
class MusicPlaybackParams
