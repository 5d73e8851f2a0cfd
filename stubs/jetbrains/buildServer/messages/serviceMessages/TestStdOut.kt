// Stand-in for the build server's service message (jetbrains.buildServer.messages.serviceMessages.TestStdOut).
package jetbrains.buildServer.messages.serviceMessages

class TestStdOut(attributes: Map<String, String>) : ServiceMessage("testStdOut", attributes) {
  val stdOut: String get() = attributes.getValue("out")
}
