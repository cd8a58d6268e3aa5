package com.fenriro.sdk.ve.thumbs

/**
 * A command for the thumbs collector thread: new request parameters or ranges to collect.
 */
internal sealed class ThumbCollectorMessage
