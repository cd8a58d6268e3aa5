package app.editor5

/**
 * The editor module's single definition 19 (DefinitionFactory kind 19 builds it with no arguments). No file reads a member
 * of it; it stands for the one instance that the editor's scope registers.
 */
class MediaMuxerWrapper
