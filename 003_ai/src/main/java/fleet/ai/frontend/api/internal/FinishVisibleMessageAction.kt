/*
 * Marks an existing chat message finished and can stamp the current time in epoch milliseconds. It
 * clears the meta only while that meta is an in-progress status, so an error meta set earlier
 * stays. A retracted message makes this throw rather than log.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.exists

import fleet.ai.common.ChatMessageMeta
import fleet.kernel.SharedChangeScope

import kotlinx.datetime.Clock

internal class FinishVisibleMessageAction(private val message: ChatMessageEntity, private val updateTime: Boolean) : (SharedChangeScope) -> Unit {
  override fun invoke(it: SharedChangeScope) {
    if (this.message.exists()) {
      it.update(this.message) { builder ->
        if (this@FinishVisibleMessageAction.updateTime) {
          builder.set(ChatComponentEntity.TimeAttr, Clock.System.now().toEpochMilliseconds())
        }

        builder.set(ChatComponentEntity.FinishedAttr, true)
        if (this@FinishVisibleMessageAction.message.meta is ChatMessageMeta.InProgress) {
          builder.set(ChatMetaComponentEntity.MetaAttr, null)
        }
      }
    } else {
      throw IllegalStateException("Message should not have been retracted")
    }
  }
}
