/*
 * Invokes the in-progress meta's cancel callback if present; otherwise does nothing.
 */
package fleet.ai.frontend.view

import fleet.ai.common.ChatMessageMeta

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.renderProgressCancel(meta: ChatMessageMeta.InProgress) {
  meta.cancel?.invoke()
}
