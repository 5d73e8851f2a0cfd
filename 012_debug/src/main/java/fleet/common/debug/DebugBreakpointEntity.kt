/*
 * Stores a breakpoint as a durable, versioned entity holding its serialized data, protocol id,
 * registration flag and optional file address. Data, id and address are indexed, so entities can
 * be looked up by those values. The companion helpers compute the document offset where a
 * breakpoint is placed, which is always the end offset of a line in the document's current text.
 */
package fleet.common.debug

import andel.text.LineNumber
import andel.text.line
import andel.text.lineEndOffset

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Version

import fleet.api.FileAddress
import fleet.common.document.DocumentEntity
import fleet.kernel.DurableEntityType
import fleet.protocol.debug.DebugBreakpointId

import kotlinx.serialization.builtins.serializer

@Version(version = "7")
data class DebugBreakpointEntity(override val eid: EID) : Entity {
  var debugBreakpoint: BreakpointData by DebugBreakpointAttr
  var breakpointId: DebugBreakpointId by BreakpointIdAttr
  var registered: Boolean by RegisteredAttr
  var address: FileAddress? by AddressAttr

  companion object : DurableEntityType<DebugBreakpointEntity>(DebugBreakpointEntity::class, 7, ::DebugBreakpointEntity) {
    val DebugBreakpointAttr = requiredValue("debugBreakpoint", BreakpointData.serializer(), Indexing.INDEXED)
    val BreakpointIdAttr = requiredValue("breakpointId", DebugBreakpointId.serializer(), Indexing.INDEXED)
    /**
     * Not indexed, unlike the other attributes, so entities cannot be looked up by registration
     * state.
     */
    val RegisteredAttr = requiredValue("registered", Boolean.serializer())
    val AddressAttr = optionalValue("address", FileAddress.serializer(), Indexing.INDEXED)

    // Breakpoints are placed at the end of the explicit line, or of the caret's line when none is given.
    fun targetOffsetAndLine(document: DocumentEntity, explicitLineNumber: Int?, caretOffset: Long): Pair<Long, LineNumber> {
      val text = document.text.view()
      val (targetOffset, targetLine) = if (explicitLineNumber != null) {
        Pair(text.lineEndOffset(explicitLineNumber.line).toLong(), explicitLineNumber.line)
      }
      else {
        // The caret offset is narrowed to Int before lookup, and the line holding the caret
        // becomes the target line.
        val caretLine = text.lineAt(caretOffset.toInt())
        Pair(text.lineEndOffset(caretLine).toLong(), caretLine)
      }
      return targetOffset to targetLine
    }

    /**
     * Matches the explicit-line branch of targetOffsetAndLine but returns only the end offset of
     * the given line.
     */
    fun breakpointLineOffsetByLine(document: DocumentEntity, line: Int): Long {
      val text = document.text.view()
      return text.lineEndOffset(line.line).toLong()
    }
  }
}
