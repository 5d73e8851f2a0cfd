// Stand-in for the host platform's icons of build tools: a plain colour swatch each.
package fleet.api.codeinsight

object BuildToolsProtocolIcons {
  val maven: ProtocolIcon = ProtocolIcon.Color("#C71A36")
}
