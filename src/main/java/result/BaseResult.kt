package result

/**
 * The result of a data lookup, such as [ErrorResult].
 */
internal abstract class BaseResult
