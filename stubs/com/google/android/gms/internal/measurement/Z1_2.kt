// Stand-in for a shortened, merged class (not served): here only its role as the base class of a
// decoder's output targets (a FrameListener's CallbackHolder).
package com.google.android.gms.internal.measurement

abstract class Z1_2
