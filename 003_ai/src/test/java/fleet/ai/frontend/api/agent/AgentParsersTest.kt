/*
 * Tests the parsers for agent output: the server address in the server's start line, and the
 * project structure from a model answer that is still being streamed.
 */
package fleet.ai.frontend.api.agent

import fleet.ai.frontend.api.agent.ideformer.parseServerAddress
import fleet.ai.frontend.api.agent.project.AiProjectGeneration
import fleet.ai.frontend.api.agent.project.AiProjectStep
import fleet.ai.frontend.api.agent.project.buildProjectStructure
import fleet.common.ai.getAllFiles
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNull

class AgentParsersTest {
  @Test
  fun `the server address is read from its start line, and other lines give none`() {
    assertEquals("http://localhost:5137", parseServerAddress("Ideformer running on http://localhost:5137")?.url.toString())
    assertNull(parseServerAddress("Starting server..."))
  }

  @Test
  fun `a half-streamed project answer gives the tree, the files that have arrived and the step`() {
    val fence = "```"
    // The answer has a fenced tree followed by path and content blocks. The last path block, for
    // main.py, has no content block yet.
    val answer = """
      |Here is the project.
      |$fence${AiProjectGeneration.Keys.projectFiles}
      |/app
      |├── README.md
      |└── src
      |    └── main.py
      |$fence
      |${fence}path
      |/app/README.md
      |$fence
      |${fence}md
      |# App
      |$fence
      |${fence}path
      |/app/src/main.py
      |$fence
    """.trimMargin()
    val (project, step) = buildProjectStructure(answer)
    // Both files come from the tree, though only one has content.
    assertEquals(listOf("/app/README.md", "/app/src/main.py"), getAllFiles(project!!.fileTree).map { it.path })
    assertEquals(mapOf("/app/README.md" to "# App"), project.content)
    // The step is file content for README.md, the last file whose content arrived.
    assertEquals("/app/README.md", assertIs<AiProjectStep.FileContent>(step).path)
  }
}
