package fleet.plugins.ai.completion.python

import fleet.ai.completion.frontend.AiCompletionData
import fleet.api.workspace.document.LanguageId
import fleet.util.openmap.BoundedOpenMap
import fleet.util.openmap.OpenMap
import fleet.util.openmap.plus
import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class AiCompletionJetPythonProviderTest {
  @Test
  fun `the provider applies to Python only, and offers its import strategies`() {
    val provider = AiCompletionJetPythonProvider()
    assertTrue(provider.applicableForLanguage(LanguageId("Python")))
    assertFalse(provider.applicableForLanguage(LanguageId("Kotlin")))
    val kotlinData = BoundedOpenMap.empty<AiCompletionData, Any>() + OpenMap<AiCompletionData> { set(AiCompletionData.LanguageId, "Kotlin") }
    assertFalse(provider.applicable(kotlinData))
    assertTrue("Imports" in provider.contextStrategies)
  }
}
