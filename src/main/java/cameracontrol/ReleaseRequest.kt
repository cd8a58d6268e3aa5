package cameracontrol

import java.util.concurrent.CountDownLatch

/** The camera's release message (0): [latch] is counted down once the camera is closed. */
class ReleaseRequest(val latch: CountDownLatch = CountDownLatch(1))
