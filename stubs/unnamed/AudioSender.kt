// Stand-in for the wakelock_plus Flutter plugin's is-enabled message (Flutter plugin code, not served),
// under the name the plugin's channel code gives it: whether the screen is kept on.
package unnamed

class AudioSender(val enabled: Boolean?)
