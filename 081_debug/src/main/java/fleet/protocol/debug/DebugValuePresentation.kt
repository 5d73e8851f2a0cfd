/*
 * Defines how a debug value is displayed; implementers supply the title, an optional hint, an icon
 * and a description.
 */
package fleet.protocol.debug

import fleet.api.codeinsight.ProtocolIcon

interface DebugValuePresentation {
  val title: String
  val hint: String?
  val icon: ProtocolIcon?
  val description: String?

  val hasChildren: Boolean get() = false
  val autoExpand: Boolean get() = false

  /**
   * Defaults to the title alone as a single fragment.
   */
  val textFragments: TextFragments
    get() = TextFragments(listOf((TextFragment(title))))
}
