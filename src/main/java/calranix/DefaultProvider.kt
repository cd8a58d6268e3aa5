package calranix

/** The photo editor's default provider object, made when no other kind is asked for. */
class DefaultProvider
