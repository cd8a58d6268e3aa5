package capture

/** The camera's mute-microphone setting, as the host hands it to the camera's view model. */
class MuteMicConfig
