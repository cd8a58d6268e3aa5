package export

/** The analytics event of a started export ("export_video"), with the names of the masks used. */
typealias ExportStartedEvent = ExportVideoRequest
