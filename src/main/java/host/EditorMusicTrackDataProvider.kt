package host

import app.gallery.host.SessionHandler

/**
 * The name under which the editors' view models and their definitions ask for a media or music
 * track screen: the program's SessionHandler (attach the host, createSession to start the request,
 * handleIntent to get a launched request's result).
 */
typealias EditorMusicTrackDataProvider = SessionHandler
