// Stand-in for the build server's service message (jetbrains.buildServer.messages.serviceMessages.TestSuiteFinished).
package jetbrains.buildServer.messages.serviceMessages

class TestSuiteFinished(attributes: Map<String, String>) : ServiceMessage("testSuiteFinished", attributes)
