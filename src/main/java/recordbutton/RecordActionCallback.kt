package recordbutton

/**
 * One end of the empty-recording icon animation: kind 0 (start) hands [action] true, kind 1 (end)
 * hands it false.
 */
class RecordActionCallback(val action: (Any?) -> Any?, val kind: Int) : () -> Unit {
    override fun invoke() {
        action.invoke(kind == 0)
    }
}
