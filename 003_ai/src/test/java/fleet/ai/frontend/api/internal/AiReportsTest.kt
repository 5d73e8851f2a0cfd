package fleet.ai.frontend.api.internal

import fleet.frontend.ai.AiProjectEntryPointAction
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals

class AiReportsTest {
  @Test
  fun `the AI project events are registered with every field of their descriptions`() {
    AiReports.Project.logEntryPoint(UID.random(), AiProjectEntryPointAction.entries.first())
    val events = AiReports.AiFeaturesEventGroup.events.filter { it.eventId.startsWith("ai_project_") }
    assertEquals(listOf(2, 1, 8, 8), events.map { it.descriptor.fields.size })
  }
}
