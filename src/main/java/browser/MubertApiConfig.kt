package browser

/**
 * The Mubert client object that the DI makes once and hands to [app.fenriro.mubert.MubertTrackRepository];
 * the first commit reads nothing from it.
 */
class MubertApiConfig
