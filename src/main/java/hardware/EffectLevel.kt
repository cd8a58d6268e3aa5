package hardware

import app.hardware.DevicePerformanceClass

/** Which camera effects a device can run: none of the face masks at level 0. */
enum class EffectLevel {
    EFFECTS_L0_NO_MASK,
    EFFECTS_L1_MASKS
}

/** The effect level of a performance class: a device that isn't supported runs no masks. */
val DevicePerformanceClass.level: EffectLevel
    get() = if (this == DevicePerformanceClass.PERF_C0_NOT_SUPPORTED) EffectLevel.EFFECTS_L0_NO_MASK else EffectLevel.EFFECTS_L1_MASKS
