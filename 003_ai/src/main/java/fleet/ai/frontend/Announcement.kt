/*
 * Runs a one-time background task that opens a new AI chat in the last focused window once the
 * workspace is ready. It stops for supervisor apps and when an AiAnnouncementHappened entity
 * already exists. It then stores that marker under frontendDbStorageKey before the host check, so
 * non-host frontends are marked too.
 */
package fleet.ai.frontend

import fleet.ai.frontend.api.defaultChatType
import fleet.ai.frontend.api.internal.navigateAndCreateNewChat
import fleet.common.waitForCurrentWorkspace
import fleet.frontend.core.frontendDbStorageKey
import fleet.frontend.isSupervisor
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.lastFocusedWindowLayout
import fleet.frontend.user.currentUserIsHost
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.fork
import fleet.frontend.layout.initialized
import fleet.kernel.waitFor
import fleet.navigation.frontend.api.AiChatSource

fun ContributionScope.aiAnnouncementViaChat() {
  fork {
    waitForCurrentWorkspace()

    if (isSupervisor()) {
      // do not show announcement in supervisor app
      return@fork
    }

    if (AiAnnouncementHappened.all().isNotEmpty()) {
      // the announcement was already made on this frontend
      return@fork
    }

    change {
      new(AiAnnouncementHappened.Companion) {
        it[Durable.storageKeyAttr] = frontendDbStorageKey
      }
    }

    val window = lastFocusedWindow()

    val windowLayout = lastFocusedWindowLayout()

    if (!currentUserIsHost()) {
      // do not show announcement for non-host user
      return@fork
    }

    // A null window ends the wait at once, and the task then returns without opening a chat.
    waitFor { window == null || window.initialized }

    navigateAndCreateNewChat(
      window = window ?: return@fork,
      targetTabGroup = null,
      source = AiChatSource.User,
      type = defaultChatType(),
    )
  }
}
