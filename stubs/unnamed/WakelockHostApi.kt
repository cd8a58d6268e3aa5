// Stand-in for the wakelock_plus Flutter plugin's Pigeon host API (Flutter plugin code, not served):
// what the Dart side calls over the plugin's channels.
package unnamed

interface WakelockHostApi
