// Stand-in for the Flutter engine's accessibility action (AccessibilityBridge.Action, not served), under the
// name the app's merged code gives it: one semantics action by its engine value.
package io.flutter.view

class d_2(@JvmField val value: Int)
