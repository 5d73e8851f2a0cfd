// Stand-in for the build server's service message (jetbrains.buildServer.messages.serviceMessages.ServiceMessage): a name and its attributes.
package jetbrains.buildServer.messages.serviceMessages

open class ServiceMessage(val messageName: String, val attributes: Map<String, String>) {
  override fun toString(): String =
    attributes.entries.joinToString(" ", "##teamcity[$messageName ", "]") { (k, v) -> "$k='$v'" }
}
