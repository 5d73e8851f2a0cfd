package fleet.plugins.python.ai

import ai.grazie.code.files.model.Language
import fleet.ai.frontend.testspark.extension.collectPsiParsingContextProviders
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.runUntilIdle
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class PythonAiPluginTest {
  @Test
  fun `the plug-in hands in the Python provider, which finds the function around an offset`() = runBlocking {
    val host = PluginHost()
    try {
      host.runUntilIdle { host.load(PythonAiPlugin()) }
      val provider = collectPsiParsingContextProviders().single { it.language() == Language.python }
      val text = "class Circle:\n    def area(self, r):\n        return 3 * r * r\n\nx = 1\n"
      assertEquals("area", provider.targetAt(text, text.indexOf("return"))?.first)
      assertNull(provider.targetAt(text, text.indexOf("x = 1")))
    }
    finally {
      host.stop()
    }
  }
}
