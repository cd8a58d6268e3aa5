/*
 * Holds a HardwareClassProvider so its detected class can be passed around.
 */
package app.hardware

class HardwareClassWrapper(val hardwareClassProvider: HardwareClassProvider)
