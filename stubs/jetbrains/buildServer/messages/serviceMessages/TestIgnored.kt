// Stand-in for the build server's service message (jetbrains.buildServer.messages.serviceMessages.TestIgnored).
package jetbrains.buildServer.messages.serviceMessages

class TestIgnored(attributes: Map<String, String>) : ServiceMessage("testIgnored", attributes)
