/*
 * A function over a ChangeScope that creates a JVM debug session entity for a run node. The
 * session's parameters are a JvmDebugConfiguration serialized to JSON, named after the run task's
 * title and pointing at the given debug address.
 */
package fleet.java.workspace

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.createDebugSessionEntity
import fleet.common.run.api.RunNodeEntity
import fleet.java.protocol.JvmDebugAddress
import fleet.java.protocol.JvmDebugConfiguration
import fleet.java.protocol.jvmDebuggerId
import fleet.protocol.run.RunTask

import kotlinx.serialization.json.Json

internal class CreateJvmDebugSession(
  private val runTask: RunTask,
  private val jvmDebugAddress: JvmDebugAddress,
  private val runNodeEntity: RunNodeEntity
) : (ChangeScope) -> DebugSessionEntity {
  override fun invoke(change: ChangeScope): DebugSessionEntity {
    return change.createDebugSessionEntity(
      platform = jvmDebuggerId,
      parameters = Json.encodeToJsonElement(
        JvmDebugConfiguration.serializer(),
        JvmDebugConfiguration(
          name = runTask.title,
          address = jvmDebugAddress
        )
      ),
      runNodeEntity = runNodeEntity
    )
  }
}
