/*
 * Two text capabilities are declared, each as an interface plus a companion object that names the
 * capability and lists typed keys. ReadonlyPropertyKey carries a value type, and Command carries
 * an argument type and a result type. Each interface method matches one command by name and takes
 * a single argument, using a Pair when two values are needed. Nodes expose an implementation under
 * the companion as key, as read in Accessibility.kt.
 */
package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.AccessibilityNode.Capability
import elnovia.windowManagement.api.AccessibilityNode.Capability.Command
import elnovia.windowManagement.api.AccessibilityNode.Capability.ReadonlyPropertyKey
import elnovia.windowManagement.api.Point
import elnovia.windowManagement.api.TextSegmentGranularity
import org.jetbrains.skia.Rect
import kotlin.Pair
import kotlin.Unit
import kotlin.ranges.LongRange

object AccessibilityNodeCapabilities {

    /**
     * Read-only access to a node's text. Positions are Long character offsets, and ranges are
     * LongRange.
     */
    interface SelectableText : Capability<SelectableText> {
        val textLength: Long
        val caretPosition: Long
        val selectionRange: LongRange
        val selectedText: String

        /**
         * The point and offset lookups return null when no offset or bounds result is produced.
         */
        fun getOffsetAtPoint(point: Point): Long?
        fun getCharacterBounds(textOffset: Long): Rect?
        fun getTextRange(textOffsetRange: LongRange): String
        /**
         * The offset and the TextSegmentGranularity travel together as one Pair, so these methods
         * fit the one-argument Command shape below.
         */
        fun getAtOffset(offsetToKind: Pair<Long, TextSegmentGranularity>): String
        fun getAfterOffset(offsetToKind: Pair<Long, TextSegmentGranularity>): String
        fun getBeforeOffset(offsetToKind: Pair<Long, TextSegmentGranularity>): String

        /**
         * As an expression, AccessibilityNodeCapabilities.SelectableText refers to this companion,
         * which is why it can serve as the map key for the capability.
         */
        companion object :
            Capability.Declaration<SelectableText>(
                name = "SelectableText"
            ) {
            val TextLength = ReadonlyPropertyKey<Long>(
                name = "TextOffset"
            )
            val CaretPosition = ReadonlyPropertyKey<Long>(
                name = "CaretPosition"
            )
            val SelectionRange = ReadonlyPropertyKey<LongRange>(
                name = "SelectionRange"
            )
            val SelectedText = ReadonlyPropertyKey<String>(
                name = "SelectedText"
            )
            /**
             * The first type argument is the command's input and the second is its result, so a
             * null result is allowed here.
             */
            val GetOffsetAtPoint = Command<Point, Long?>(
                name = "GetOffsetAtPoint"
            )
            val GetCharacterBounds = Command<Long, Rect?>(
                name = "GetCharacterBounds"
            )
            val GetTextRange = Command<LongRange, String>(
                name = "GetTextRange"
            )
            val GetAtOffset = Command<Pair<Long, TextSegmentGranularity>, String>(
                name = "GetAtOffset"
            )
            val GetAfterOffset = Command<Pair<Long, TextSegmentGranularity>, String>(
                name = "GetAfterOffset"
            )
            val GetBeforeOffset = Command<Pair<Long, TextSegmentGranularity>, String>(
                name = "GetBeforeOffset"
            )
        }
    }

    /**
     * Mutating operations on a node's text. Each one returns Unit and reports no success or
     * failure to the caller.
     */
    interface EditableText : Capability<EditableText> {
        fun setText(text: String)
        fun insertTextAtOffset(offsetToText: Pair<Long, String>)
        fun delete(offsetRange: LongRange)
        fun cut(offsetRange: LongRange)
        fun paste(textOffset: Long)
        /**
         * The Pair holds the range to replace together with the replacement text.
         */
        fun replaceText(offsetRangeToText: Pair<LongRange, String>)
        fun selectRange(offsetRange: LongRange)

        /**
         * This companion is the key under which a node stores its EditableText implementation.
         */
        companion object :
            Capability.Declaration<EditableText>(
                name = "EditableText"
            ) {
            val SetText = Command<String, Unit>(
                name = "SetText"
            )
            val InsertTextAtOffset = Command<Pair<Long, String>, Unit>(
                name = "InsertTextAtOffset"
            )
            val Delete = Command<LongRange, Unit>(
                name = "Delete"
            )
            val Cut = Command<LongRange, Unit>(
                name = "Cut"
            )
            val Paste = Command<Long, Unit>(
                name = "Paste"
            )
            val ReplaceText = Command<Pair<LongRange, String>, Unit>(
                name = "ReplaceText"
            )
            val SelectRange = Command<LongRange, Unit>(
                name = "SelectRange"
            )
        }
    }
}
