/*
 * Creates debugger session entities that attach to a running JVM at a given address. The
 * JvmDebugConfiguration is encoded to JSON and stored under jvmDebuggerId inside a shared block.
 * attachJvmDebugger always creates a session under a new run node titled with the address.
 * attachJvmDebuggerV2 also carries detachOnStop, and it creates either an ad-hoc session or one
 * under a parent launch step.
 */
package fleet.java.common

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.codeinsight.ProtocolIcon
import fleet.api.workspace.document.MediaType
import fleet.common.debug.createAdhocDebugSessionEntity
import fleet.common.debug.createDebugSessionEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.v2.LaunchStepEntity
import fleet.java.protocol.JvmDebugAddress
import fleet.java.protocol.JvmDebugConfiguration
import fleet.java.protocol.jvmDebuggerId
import fleet.kernel.shared
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

/**
 * When no title is given, the process title defaults to the address's string form.
 */
fun ChangeScope.attachJvmDebugger(address: JvmDebugAddress, processTitle: String = address.toString()) {
  shared {
    createDebugSessionEntity(jvmDebuggerId, Json.encodeToJsonElement(JvmDebugConfiguration(processTitle, address)), RunNodeEntity("Attached to $address"))
  }
}

/**
 * The parent has a default of null but comes first, so callers that omit it must pass address by
 * name.
 */
fun ChangeScope.attachJvmDebuggerV2(
  parent: LaunchStepEntity<*>? = null,
  address: JvmDebugAddress,
  processTitle: String = address.toString(),
  detachOnStop: Boolean = false,
) {
  shared {
    val configuration = JvmDebugConfiguration(processTitle, address, detachOnStop)
    // without a parent launch step the session is created as an ad-hoc one
    if (parent == null) {
      // An ad-hoc session has no parent step, so it gets its own icon built from the Java media
      // type.
      createAdhocDebugSessionEntity(jvmDebuggerId, Json.encodeToJsonElement(configuration),
                                    ProtocolIcon.MediaType(MediaType("text", "java")),
                                    title = "Attached to $address")
    }
    else {
      // Links the session to the given launch step instead of a separate run node.
      createDebugSessionEntity(jvmDebuggerId, Json.encodeToJsonElement(configuration), parent,
                               title = "Attached to $address")
    }
  }
}
