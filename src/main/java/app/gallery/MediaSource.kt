package app.gallery

/** The media kinds the gallery offers, under the name the trimmer reads. */
typealias MediaSource = media.SupportedFormat
