package service

/** The creation flow's service: the session that the video editor's activity holds. */
interface CreationService
