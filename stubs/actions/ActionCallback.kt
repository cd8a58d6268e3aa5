// A shortened, merged interface of the app's merged code (actions.ActionCallback, not served): a marker
// that io.sentry.hints.i_2 carries; nothing is called through it.
package actions

interface ActionCallback
