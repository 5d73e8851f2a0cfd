package fleet.workspace.code.formatter

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.common.code.formatter.Formatter
import fleet.common.code.formatter.RangeFormatter
import fleet.common.document.DocumentEntity
import fleet.kernel.DurableEntityType
import fleet.protocol.code.formatter.FormatterDescriptor
import fleet.protocol.code.formatter.FormatterLocation
import kotlinx.serialization.builtins.serializer

/** A formatter registered on the workspace under its id. */
data class WsFormatterHolderEntity(override val eid: EID) : Entity {
  val id: String by idAttr
  val formatter: Formatter by formatterAttr

  /** How the formatter is offered for [document]: on the workspace's host, ranges if it formats ranges. */
  fun toFormatterDescriptor(document: DocumentEntity): FormatterDescriptor =
    FormatterDescriptor(id, FormatterLocation.Host, formatter is RangeFormatter, formatter.requiresSmartMode(document))

  companion object : DurableEntityType<WsFormatterHolderEntity>(WsFormatterHolderEntity::class, ::WsFormatterHolderEntity) {
    val idAttr = requiredValue("id", String.serializer(), Indexing.INDEXED)
    val formatterAttr = requiredTransient<Formatter>("formatter")
  }
}
