package holder

/** Marks a class that holds one shared value for the objects that get it from the DI container. */
interface Holder
