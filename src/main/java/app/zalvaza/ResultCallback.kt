package app.zalvaza

/**
 * The callback that a music source's search entry point (SourceRepository.emptySearchResult) is
 * handed with the query; the sources here answer that entry point with an empty result and call
 * nothing on it.
 */
interface ResultCallback
