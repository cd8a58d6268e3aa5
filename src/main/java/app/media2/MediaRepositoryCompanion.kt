package app.media2

/**
 * The shared part of every MediaRepository.
 */
object MediaRepositoryCompanion
