package autocut

/** What initialising an AI clipping source gives: built with its defaults, it carries nothing yet. */
class SourceInitResult
