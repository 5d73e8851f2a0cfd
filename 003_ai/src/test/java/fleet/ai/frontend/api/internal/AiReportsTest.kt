/*
 * Checks the AI feature usage reports. Logging one project entry point must leave the project
 * events registered in the feature event group with every field of their descriptors. A test
 * generation accept must be logged as an accept_result event tagged with the test generation
 * feature and its accept type.
 */
package fleet.ai.frontend.api.internal

import fleet.common.loggedVarargEvents
import fleet.frontend.ai.AiProjectEntryPointAction
import fleet.navigation.frontend.api.AiChatSource
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals

class AiReportsTest {
  @Test
  fun `the AI project events are registered with every field of their descriptions`() {
    AiReports.Project.logEntryPoint(UID.random(), AiProjectEntryPointAction.entries.first())
    val events = AiReports.AiFeaturesEventGroup.events.filter { it.eventId.startsWith("ai_project_") }
    // One field count is expected per matched event, in the group's order, so exactly four
    // ai_project_ events must exist.
    assertEquals(listOf(2, 1, 8, 8), events.map { it.descriptor.fields.size })
  }

  @Test
  fun `a test generation accept is logged as an accept of test generation with its type`() {
    val chatId = UID.random()
    AiReports.TestGeneration(AiChatSource.User, "kotlin").logTestGenerationAccept(chatId, AiReports.AiTestGenerationAcceptType.SaveFile)
    // The test takes the last logged event whose id value is this chat's random id, so events
    // logged by other tests can't be picked up.
    val (event, values) = loggedVarargEvents.last { it.second["id"] == chatId.id }
    assertEquals("accept_result" to AiReports.AiFeatureType.TestGeneration, event to values["feature"])
    assertEquals(AiReports.AiTestGenerationAcceptType.SaveFile, values["accept_type"])
  }
}
