// Stand-in for the build server's service message (jetbrains.buildServer.messages.serviceMessages.TestSuiteStarted).
package jetbrains.buildServer.messages.serviceMessages

class TestSuiteStarted(attributes: Map<String, String>) : ServiceMessage("testSuiteStarted", attributes) {
  val suiteName: String get() = attributes.getValue("name")
}
