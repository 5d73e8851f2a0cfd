// Stand-in for the host platform's icons of the AI assistant as sent over its protocol: a plain colour swatch each.
package fleet.api.codeinsight

object AiProtocolIcons {
  val assistant: ProtocolIcon = ProtocolIcon.Color("#8F5CF6")
}
