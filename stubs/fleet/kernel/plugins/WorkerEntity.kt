// Stand-in for the host's plug-in kernel: a worker that a plug-in contributes; the host runs its body in the plug-in's scope.
package fleet.kernel.plugins

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.builtins.serializer

data class WorkerEntity(override val eid: EID) : Entity {
  val name: String by nameAttr
  val body: suspend CoroutineScope.() -> Unit by bodyAttr

  companion object : EntityType<WorkerEntity>(WorkerEntity::class, ::WorkerEntity) {
    val nameAttr = requiredValue("name", String.serializer())
    val bodyAttr = requiredTransient<suspend CoroutineScope.() -> Unit>("body")
  }
}
