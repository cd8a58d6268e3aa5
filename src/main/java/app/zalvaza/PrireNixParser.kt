package app.zalvaza

/**
 * The parser that a music source's paged entry point (SourceRepository.emptyResult) is handed with
 * the page index; the sources here answer that entry point with an empty result and read nothing
 * from it.
 */
interface PrireNixParser
