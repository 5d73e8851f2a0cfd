// Stand-in for the build server's service message (jetbrains.buildServer.messages.serviceMessages.TestStdErr).
package jetbrains.buildServer.messages.serviceMessages

class TestStdErr(attributes: Map<String, String>) : ServiceMessage("testStdErr", attributes) {
  val stdErr: String get() = attributes.getValue("out")
}
