package capture

/** The camera's recording-limit event: the free space can't hold the slideshow that is asked for. */
class NotEnoughStorage
