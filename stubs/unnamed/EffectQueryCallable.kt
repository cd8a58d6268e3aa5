// Stand-in for the wakelock_plus Flutter plugin's toggle message (Flutter plugin code, not served),
// under the name the plugin's channel code gives it: whether the screen is to be kept on.
package unnamed

class EffectQueryCallable(val enable: Boolean?)
