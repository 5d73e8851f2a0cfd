// Stand-in for the build server's service message (jetbrains.buildServer.messages.serviceMessages.TestStarted).
package jetbrains.buildServer.messages.serviceMessages

class TestStarted(attributes: Map<String, String>) : ServiceMessage("testStarted", attributes) {
  val testName: String get() = attributes.getValue("name")
}
