/*
 * Tests that each stage update of a local project build keeps the progress anchored on the last
 * chunk of that stage's section, and that this chunk is part of the shown message. withSteps
 * creates a chat, builds the steps message for the current directory inside a shared change, and
 * hands the resulting BuildProgress to the test. Each test then applies one update inside another
 * shared change and checks the anchor with assertAnchoredAtEnd.
 */
package fleet.ai.frontend.actions

import ai.grazie.code.agents.AiAgentState
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.delete
import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.api.agent.project.AiProjectBuildRequirements
import fleet.ai.frontend.api.agent.project.ProjectDeployAgent
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.AiChatName
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.api.internal.EmptyChatName
import fleet.api.FileAddress
import fleet.common.ai.AiProject
import fleet.common.topology.Filesystem
import fleet.frontend.localFileAddress
import fleet.frontend.localHostId
import fleet.kernel.change
import fleet.kernel.shared
import fleet.navigation.frontend.api.AiChatSource
import kotlinx.coroutines.runBlocking
import java.io.File
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals

class LocalProjectDeployTest {
  /** Runs [f] on the steps message of a new chat for this directory; deletes every entity made meanwhile. */
  private fun withSteps(f: suspend (BuildProgress, FileAddress) -> Unit): Unit = runBlocking {
    val before = DB.current.describeAll().keys
    try {
      // The current working directory is used as the project folder.
      val projectDir = localFileAddress(File("."))
      val chat = change {
        AiChatEntity.new {
          it[AiChatEntity.NameAttr] = AiChatName.Generated(EmptyChatName)
          it[AiChatEntity.DateAttr] = 0L
          it[AiChatEntity.SourceAttr] = AiChatSource.User
        }
      }
      // Invoking the builder on the shared change scope creates the steps message and gives its
      // progress.
      f(change { shared { MessagesWithStepsBuilder(projectDir, chat, "project")(this) } }, projectDir)
    }
    finally {
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
    }
  }

  /** The progress is drawn after its anchor: the last chunk of the step's section, shown in the message. */
  private fun assertAnchoredAtEnd(progress: BuildProgress, section: List<ChatMessageChunk>) {
    // The cast and !! fail the test if the meta is not in progress or has no anchor.
    val anchor = (progress.meta as ChatMessageMeta.InProgress).anchor!!
    assertEquals(section.last(), anchor)
    // The anchor must be among the chunks the message shows, not only stored in the meta.
    assertContains(progress.message.chunkedContent.orEmpty(), anchor)
  }

  @Test
  fun `while the Dockerfile is generated, the progress is anchored at a chunk the message shows`() = withSteps { progress, projectDir ->
    val state = AiAgentState.InProgress(AiProjectBuildRequirements(AiProject.empty(), projectDir), "Writing Dockerfile")
    change { shared { CreatingDockerfileUpdate(state, progress, projectDir)(this) } }
    assertAnchoredAtEnd(progress, progress.generateDockerFile)
  }

  @Test
  fun `while workspace files are read, the progress follows the files inspected so far`() = withSteps { progress, projectDir ->
    val files = listOf("a.kt", "b.kt").map { localFileAddress(File(it)) }
    // Two files are passed as already analysed; the anchor is checked against the
    // extractRequirements section.
    val state = AiAgentState.InProgress(AiProjectBuildRequirements(AiProject.empty(), projectDir, analysed = files), "")
    change { shared { ExtractingDependenciesUpdate(state, progress, projectDir, "project")(this) } }
    assertAnchoredAtEnd(progress, progress.extractRequirements)
  }

  @Test
  fun `while the Docker image is built, the progress is anchored at a chunk the message shows`() = withSteps { progress, projectDir ->
    val deploy = ProjectDeployAgent.Deploy(Result.success(Unit), false, AiProject.empty(), projectDir)
    change { shared { BuildingDockerImageUpdate(AiAgentState.InProgress(deploy, "Building"), progress, projectDir, Filesystem.lookup(localHostId)!!)(this) } }
    assertAnchoredAtEnd(progress, progress.buildDockerImage)
  }
}
