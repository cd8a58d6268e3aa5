package camera

/** The host of the camera screen: the video editor activity that opens it. */
interface CameraHost
