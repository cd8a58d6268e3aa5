package functions

/** The owner whose view-model store a screen's view model lives in (kind 22: the screen itself). */
class OwnerProvider(private val kind: Int, private val owner: Any) : () -> Any? {
    override fun invoke(): Any? = owner
}
