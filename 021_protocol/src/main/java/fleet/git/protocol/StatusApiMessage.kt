/*
 * Defines the serializable status messages: a full report of entries, a diff of removed paths and
 * updated entries, and start and end markers that each carry a Long timestamp.
 */
package fleet.git.protocol

import fleet.api.ProtocolPath
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Being sealed lets kotlinx serialization encode each subclass polymorphically, tagged by its
 * SerialName.
 */
@Serializable
sealed class StatusApiMessage {
  @Serializable
  @SerialName("StatusReport")
  data class StatusReport(val files: List<ProtocolStatusEntry>, val stats: Stats?, val indexMtime: Long) : StatusApiMessage()

  @Serializable
  @SerialName("StatusUpdateStart")
  data class StatusUpdateStart(val tsMs: Long) : StatusApiMessage()

  @Serializable
  @SerialName("StatusUpdateEnd")
  data class StatusUpdateEnd(val tsMs: Long) : StatusApiMessage()

  @Serializable
  @SerialName("StatusReportDiff")
  data class StatusReportDiff(val removed: List<ProtocolPath>, val updated: List<ProtocolStatusEntry>, val stats: Stats?, val indexMtime: Long) : StatusApiMessage()
}
