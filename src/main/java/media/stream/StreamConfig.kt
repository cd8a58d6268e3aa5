package media.stream

/** Definition 14 of app.di7.DefinitionFactory (built with 18); no caller in the tree reads its members yet. */
class StreamConfig(val value: Int)
