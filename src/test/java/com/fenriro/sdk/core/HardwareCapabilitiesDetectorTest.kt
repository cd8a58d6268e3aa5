package com.fenriro.sdk.core

import app.hardware.DevicePerformanceClass
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.fenriro.sdk.core"])
class HardwareCapabilitiesDetectorTest {

    @Test
    fun gpuDecidesTheClass() {
        assertEquals(DevicePerformanceClass.PERF_C5_HIGHEST, HardwareCapabilitiesDetector.detectCapability("Mali-G720"))
    }
}
