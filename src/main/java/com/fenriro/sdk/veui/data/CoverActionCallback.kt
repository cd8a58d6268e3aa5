package com.fenriro.sdk.veui.data

/**
 * The host of the cover screen: ExtendedCoverImageFragment takes it from its parent fragment or
 * its activity, which then handles back and the gallery's permissions.
 */
interface CoverActionCallback
