/*
 * Records an error on a chat message as a database change. If the entity still exists, its meta is
 * replaced with an error built from the exception. Otherwise only a warning with a captured stack
 * trace is logged.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.exists

import fleet.kernel.SharedChangeScope

internal class ApplyMessageErrorAction(private val message: ChatMessageEntity, private val exception: Throwable) : (SharedChangeScope) -> Unit {
  override fun invoke(it: SharedChangeScope) {
    if (this.message.exists()) {
      it.update(this.message) { builder ->
        builder.set(ChatMetaComponentEntity.MetaAttr, createChatErrorMessage(this@ApplyMessageErrorAction.exception))
      }
    } else {
      // Captures the current stack so the warning shows where the retracted message was hit
      val t = Throwable("Trace exception")
      t.fillInStackTrace()
      if (logger.isWarnEnabled) {
        logger.warn(t, "Message " + this.message + " was retracted during the call")
      }
    }
  }
}
