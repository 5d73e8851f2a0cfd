// Stand-in for the host's terminal orchestrator: the tasks that entities (chats) run in terminals, by entity and id.
package fleet.frontend.run.api.terminal.orchestrator

import fleet.common.run.api.output.PtyOutputSubscriberEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.emptyFlow

class TerminalOrchestrator {
  internal val tasks = MutableStateFlow<Map<Pair<PtyOutputSubscriberEntity, TerminalTaskId>, TerminalTask>>(emptyMap())

  /** Every step that the task [id] runs, as it starts. */
  @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
  fun steps(id: TerminalTaskId): Flow<TerminalTaskStep> =
    tasks.map { all -> all.entries.firstOrNull { it.key.second == id }?.value }.distinctUntilChanged().flatMapLatest { task ->
      task?.steps?.flatMapConcat { it.asFlow() } ?: emptyFlow()
    }.distinctUntilChanged()
}

private val orchestrator = TerminalOrchestrator()

/** The orchestrator of this frontend. */
fun terminalOrchestrator(): TerminalOrchestrator = orchestrator

/** The task [id] of [owner], made with [command] the first time. */
fun TerminalOrchestrator.associateTerminalTask(owner: PtyOutputSubscriberEntity, id: TerminalTaskId, command: () -> String): TerminalTask {
  var task: TerminalTask? = null
  tasks.value = tasks.value.let { all -> all + ((owner to id) to (all[owner to id] ?: TerminalTask(id, command)).also { task = it }) }
  return task!!
}

suspend fun dissociateTerminalTask(owner: PtyOutputSubscriberEntity, id: TerminalTaskId) {
  orchestrator.tasks.value = orchestrator.tasks.value - (owner to id)
}

fun PtyOutputSubscriberEntity.findTerminalTask(id: TerminalTaskId): TerminalTask? = orchestrator.tasks.value[this to id]
