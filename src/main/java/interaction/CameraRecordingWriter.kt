package interaction

/** Told of the query typed into the interest card (the interaction screen that shows the card). */
interface CameraRecordingWriter
