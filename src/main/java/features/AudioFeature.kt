package features

/** A feature of the audio that a definition hands on as it is given. */
interface AudioFeature
