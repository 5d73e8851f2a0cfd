package fleet.common.debug

import fleet.protocol.debug.DebugBreakpointId
import fleet.protocol.debug.FleetBreakpoint
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonElement

/**
 * A breakpoint as stored: its JSON, so data written by another version of the breakpoint survives.
 */
@Serializable
data class BreakpointData(val json: JsonElement) {
  /** The breakpoint, or null when the stored JSON does not read as one. */
  val breakpoint: FleetBreakpoint?
    get() = try {
      BreakpointsJson.decodeFromJsonElement(FleetBreakpoint.serializer(), json)
    }
    catch (e: SerializationException) {
      null
    }

  val id: DebugBreakpointId? get() = breakpoint?.id

  /** The data of the breakpoint changed by [f], or null when the stored JSON does not read as one. */
  fun copy(f: (FleetBreakpoint) -> FleetBreakpoint): BreakpointData? = breakpoint?.let { f(it).wrap() }
}
