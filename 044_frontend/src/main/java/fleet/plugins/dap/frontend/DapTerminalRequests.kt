/*
 * Runs a background worker that claims DAP terminal requests for the current user, turns each
 * request's command into a static CLI task, launches it and stores the resulting launch entity on
 * the request. Any failure from resolving through recording is logged as a warning.
 */
package fleet.plugins.dap.frontend

import fleet.common.run.api.v2.LaunchEntity
import fleet.frontend.run.api.v2.internal.RunTaskState
import fleet.frontend.run.api.v2.internal.launchState
import fleet.frontend.run.api.v2.internal.staticCliTaskProviderContext
import fleet.frontend.run.api.v2.internal.StaticCliTask
import fleet.frontend.run.api.v2.internal.tasksFlow
import fleet.frontend.run.api.v2.internal.withTaskProviderSession
import fleet.frontend.user.currentUserOrNull
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.waitForNotNull
import fleet.plugins.dap.common.impl.DapTerminalRequestEntity
import fleet.protocol.run.v2.CommandLineTask
import fleet.util.async.catching
import fleet.util.logging.KLoggers
import kotlinx.coroutines.flow.first
import elnovia.model.ActionContext

private val logger by lazy { KLoggers.logger(DapPlugin::class) }

fun ContributionScope.dapTerminalRequests() {
  worker(::processDapTerminalRequests)
}

/**
 * Requests bound to another user are filtered out; unbound ones pass, and the claim below decides
 * which client runs them.
 */
private suspend fun processDapTerminalRequests() {
  DapTerminalRequestEntity.each()
    .filter { it.userEntity == null || it.userEntity == currentUserOrNull() }
    .launchOnEach { request ->
      val claimed = currentUserOrNull()?.let { user -> request.claim(user) } ?: false
      // With no current user, or when the claim fails, the request is left untouched.
      if (!claimed) return@launchOnEach

      // The first command part becomes the executable and the rest become its arguments.
      val staticCliTask = StaticCliTask(
        request.title,
        CommandLineTask(request.commandParts.first(), request.commandParts.drop(1)),
        request.contextDir,
        request.env ?: emptyMap(),
      )
      catching {
        withTaskProviderSession(staticCliTaskProviderContext, staticCliTask) {
          // wait until every provided task has been resolved successfully
          val taskState = tasksFlow(ActionContext())
            .first { taskState ->
              taskState.tasks.isNotEmpty() && taskState.tasks.values.all { it.noExplicitModifiersValue is RunTaskState.Succeed }
            }
          // Takes the first standalone task among the resolved ones; if none is standalone,
          // first() throws, and catching turns that into the logged failure.
          val taskToLaunch = taskState.tasks.values.map { it.noExplicitModifiersValue as RunTaskState.Succeed }
            .first { it.isStandalone }
          launchState(taskToLaunch, taskState, false, false)
        }
      }.map { launchUid ->
        val launchEntity = waitForNotNull {
          // Waits until a launch entity with the returned UID can be found.
          LaunchEntity.byUID(launchUid)
        }
        // The link is written inside change and shared, so it is stored on the request entity
        // itself.
        change {
          shared {
            request.updateLaunchEntity(launchEntity)
          }
        }
      }.onFailure {
        logger.warn(it) { "Failed to run DAP terminal request: $request" }
      }
    }
}
