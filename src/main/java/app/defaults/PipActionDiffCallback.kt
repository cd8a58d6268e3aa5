package app.defaults

import androidx.recyclerview.widget.DiffUtil
import com.fenriro.sdk.cameraui.domain.PipLayoutAction

/** PiP actions are the same item when they are the same action. */
object PipActionDiffCallback : DiffUtil.ItemCallback<PipLayoutAction>() {
    override fun areItemsTheSame(oldItem: PipLayoutAction, newItem: PipLayoutAction) = oldItem == newItem
    override fun areContentsTheSame(oldItem: PipLayoutAction, newItem: PipLayoutAction) = oldItem == newItem
}
