// Stand-in for the build server's service message (jetbrains.buildServer.messages.serviceMessages.TestFailed).
package jetbrains.buildServer.messages.serviceMessages

/**
 * Reads a test failure's message, stack trace, expected and actual values from its attributes by
 * key, giving null where one is absent.
 */
class TestFailed(attributes: Map<String, String>) : ServiceMessage("testFailed", attributes) {
  val failureMessage: String? get() = attributes["message"]
  val stacktrace: String? get() = attributes["details"]
  val expected: String? get() = attributes["expected"]
  val actual: String? get() = attributes["actual"]
}
