// Stand-in for the build server's service message (jetbrains.buildServer.messages.serviceMessages.TestFinished).
package jetbrains.buildServer.messages.serviceMessages

class TestFinished(attributes: Map<String, String>) : ServiceMessage("testFinished", attributes) {
  /** The run time in milliseconds, where the message gives it. */
  val testDuration: Int? get() = attributes["duration"]?.toIntOrNull()
}
