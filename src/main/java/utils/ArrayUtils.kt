package utils

/** The editor's array helper, registered as a singleton. */
class ArrayUtils
