/*
 * Loads the Python AI plug-in and checks that the producer registered for Python yields regular
 * expressions that match a class header and a function signature in a small sample.
 */
package fleet.plugins.python.ai

import fleet.ai.frontend.api.obtainGrammaticRegExpProducer
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.runUntilIdle
import fleet.language.python.pythonId
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull

class PythonAiPluginTest {
  @Test
  fun `the plug-in hands in the Python expressions, which find a class and a function by name`() = runBlocking {
    val host = PluginHost()
    try {
      host.runUntilIdle { host.load(PythonAiPlugin()) }
      val producer = assertNotNull(obtainGrammaticRegExpProducer(pythonId))
      val text = "class Circle(Shape):\n    def area(self, r):\n        return 3 * r * r\n"
      // Gives each expression's first match in the text, or null where it does not match.
      fun found(expressions: List<String>) = expressions.map { Regex(it).find(text)?.value }
      assertEquals(listOf("class Circle"), found(producer.produceClassExpressions("Circle")))
      // The expected match ends at the closing parenthesis and leaves out the colon.
      assertEquals(listOf("def area(self, r)"), found(producer.produceFunctionExpressions("area")))
    }
    finally {
      host.stop()
    }
  }
}
