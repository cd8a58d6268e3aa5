package app.loading

import app.trimmer.ActionsAdapter

// The names under which DispatchFunction0's kinds reach their targets' members.

/** Kind 14 ends the actions list's click pause (DispatchingLambda kind 26 posts it 300 ms after a click): clicks count again. */
internal var ActionsAdapter.isFinished: Boolean
    get() = enabled
    set(value) {
        enabled = value
    }
