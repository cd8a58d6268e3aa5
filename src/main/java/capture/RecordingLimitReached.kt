package capture

/** The camera's recording-limit event: the clips recorded, or the free space, leave no room for another clip. */
class RecordingLimitReached
