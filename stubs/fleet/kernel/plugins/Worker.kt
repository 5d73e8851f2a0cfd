// Stand-in for the host's plug-in kernel: contributing a worker, and work tied to an entity's life.
package fleet.kernel.plugins

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.exists
import fleet.kernel.waitFor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.reflect.KSuspendFunction0

/** Contributes a worker (kind "worker"): the host starts [body] when the plug-in is loaded and cancels it when it stops. */
fun ContributionScope.worker(name: String = "worker", body: suspend CoroutineScope.() -> Unit): WorkerEntity =
  new(WorkerEntity) {
    it[WorkerEntity.nameAttr] = name
    it[WorkerEntity.bodyAttr] = body
  }.also { contribute("worker", name, it) }

/** Contributes a worker that runs the suspending function [f], named after it. */
fun ContributionScope.worker(f: KSuspendFunction0<Unit>): WorkerEntity = worker(f.name) { f() }

/** Runs [f] in [scope] once this entity is deleted. */
fun Entity.onDispose(scope: CoroutineScope, f: suspend CoroutineScope.() -> Unit): Job = scope.launch {
  waitFor { !exists() }
  f()
}
