/*
 * Predicate that accepts only values that are ChatAgentMessageEntity instances.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.internal.ChatAgentMessageEntity

internal object ChatAgentMessageFilter: (Any?) -> Boolean {
  override fun invoke(value: Any?): Boolean {
    return value is ChatAgentMessageEntity
  }

}
