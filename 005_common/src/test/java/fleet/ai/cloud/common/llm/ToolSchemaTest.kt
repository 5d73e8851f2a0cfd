/*
 * Checks how a tool's JSON schema is built from its serializable argument class and how a tool
 * decodes JSON arguments. SearchTool's arguments have a described string, a described enum with a
 * default and an undescribed integer with a default. DynamicTool takes its field description from
 * a provider that a plug-in registers.
 */
package fleet.ai.cloud.common.llm

import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.task.library.v2.chat.TasksChatFunctionResponseMessage
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs

class ToolSchemaTest {
  @Serializable
  enum class Scope { FILE, PROJECT }

  /**
   * query has no default, so it alone is listed as required; Scope's values appear as the enum.
   */
  @Serializable
  data class SearchArguments(
    @Description("Text to look for") val query: String,
    @Description("Where to look") val scope: Scope = Scope.PROJECT,
    val limit: Int = 10,
  ) : ToolArguments

  object SearchTool : AiFunctionTool<SearchArguments> {
    override val serializer = SearchArguments.serializer()
    override val name = "search"
    override val description = "Searches the project"

    /**
     * Formats the decoded arguments so the test can see which defaults were filled in.
     */
    override suspend fun evaluate(arguments: SearchArguments, model: LLMProfileID?) =
      FunctionResponse("${arguments.query} in ${arguments.scope}, ${arguments.limit}")
  }

  @Test
  fun `schema comes from the argument class and evaluate decodes the arguments`(): Unit = runBlocking {
    // Fields without @Description get an empty description, and so does the object itself.
    assertEquals(Json.parseToJsonElement("""
      {"type":"object","description":"","properties":{
        "query":{"type":"string","description":"Text to look for"},
        "scope":{"type":"string","description":"Where to look","enum":["FILE","PROJECT"]},
        "limit":{"type":"integer","description":""}},
       "required":["query"]}"""), SearchTool.buildRawSchema())

    // limit is left out and takes its default of 10, which gives "main in FILE, 10".
    val result = SearchTool.evaluate(buildJsonObject { put("query", "main"); put("scope", "FILE") }, null)
    assertEquals(TasksChatFunctionResponseMessage("search", "main in FILE, 10"), result.getOrThrow())

    // Without the required query, decoding fails and the SerializationException comes back inside
    // the result instead of being thrown.
    val missing = SearchTool.evaluate(buildJsonObject { put("limit", 3) }, null)
    assertIs<SerializationException>(missing.exceptionOrNull())
  }

  /**
   * Returns a two-line text written with a "|" margin and an indent.
   */
  class ScopeDescription : Description.Provider {
    override fun text() = """Where to look,
                          |FILE or PROJECT"""
  }

  @Serializable
  data class DynamicArguments(@Description.Dynamic(ScopeDescription::class) val scope: Scope) : ToolArguments

  object DynamicTool : ToolSchemaDescription<DynamicArguments> {
    override val serializer = DynamicArguments.serializer()
    override val name = "dynamic"
    override val description = ""
  }

  @Test
  fun `a dynamic description comes from the provider registered for its class`() {
    PluginHost().load(object : Plugin<Unit> {
      override val key = object : Plugin.Key<Unit> {}
      override fun ContributionScope.load(pluginScope: PluginScope) = registerToolDescriptionProvider(ScopeDescription())
    })
    val scope = DynamicTool.buildRawSchema()["properties"]!!.jsonObject["scope"]!!.jsonObject
    // The expected description has the margin and indent removed, though text() returns them.
    assertEquals("Where to look,\nFILE or PROJECT", scope["description"]!!.jsonPrimitive.content)
  }
}
