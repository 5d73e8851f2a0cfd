/*
 * Checks that the file creation tool, turned into an agent tool, derives its JSON schema from its
 * argument class and creates an empty file in the project.
 */
package fleet.ai.frontend.api

import fleet.ai.frontend.api.agent.project.CreateFileTool
import fleet.common.ai.AiProject
import fleet.common.ai.AiProjectNode
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class AiToolTest {
  private val tool = CreateFileTool.toLlmAgentTool()
  /**
   * A project with only the /app folder and no file content.
   */
  private val project = AiProject(AiProjectNode("/app", "/app", isFile = false), emptyMap())

  @Test
  fun `an agent tool's schema comes from its argument class, and running it without a required argument fails`() = runBlocking {
    val schema = tool.schema()
    assertEquals("path", schema["required"]!!.jsonArray.single().jsonPrimitive.content)
    assertEquals("string", schema["properties"]!!.jsonObject["path"]!!.jsonObject["type"]!!.jsonPrimitive.content)
    // Without the required path, the evaluation returns a failed result rather than throwing.
    assertTrue(tool.doEval(project, JsonObject(emptyMap())).isFailure)
    val created = tool.doEval(project, JsonObject(mapOf("path" to JsonPrimitive("/app/src/A.kt")))).getOrThrow() as AiProject
    // The new file appears in the content map with empty text.
    assertEquals(mapOf("/app/src/A.kt" to ""), created.content)
  }
}
