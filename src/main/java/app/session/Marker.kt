package app.session

/**
 * Marks the object that stands for the editing session (the session helper) when it is resolved
 * as a dependency.
 */
interface Marker
