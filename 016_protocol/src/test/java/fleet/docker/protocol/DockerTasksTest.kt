/*
 * Round-trips a compose-up task and a docker build task through JSON using each type's serializer.
 * It also checks that each legacy type's id equals the id string inside the current type's id.
 */
package fleet.docker.protocol

import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertEquals

class DockerTasksTest {
  @Test
  fun `docker tasks survive a JSON round trip through their TYPE, and LEGACY_TYPE names the same id`() {
    // Passing upOptions as null checks that an absent option also survives the round trip.
    val compose = DockerComposeUpTask(listOf(DockerPath("compose.yaml")), listOf("db"), upOptions = null)
    assertEquals(compose, Json.decodeFromString(DockerComposeUpTask.TYPE.serializer, Json.encodeToString(DockerComposeUpTask.TYPE.serializer, compose)))
    assertEquals(DockerComposeUpTask.LEGACY_TYPE.id, DockerComposeUpTask.TYPE.id.id)

    val build = DockerBuildRunTask("Dockerfile", "--no-cache")
    assertEquals(build, Json.decodeFromString(DockerBuildRunTask.TYPE.serializer, Json.encodeToString(DockerBuildRunTask.TYPE.serializer, build)))
    assertEquals(DockerBuildRunTask.LEGACY_TYPE.id, DockerBuildRunTask.TYPE.id.id)
  }
}
