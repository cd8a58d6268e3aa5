package app.utils

/** The argument and state checks, under the name the media code imports. */
typealias Checks = app.util.Checks
