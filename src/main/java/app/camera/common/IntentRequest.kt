package app.camera.common

import android.content.Intent

/** The music picker's answer when a screen must be opened: [intent] is launched for the track. */
data class IntentRequest(val intent: Intent)
