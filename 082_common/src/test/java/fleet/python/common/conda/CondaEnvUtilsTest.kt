/*
 * Builds an environment on disk to check when isCondaVirtualEnv holds for an interpreter in its
 * bin folder.
 */
package fleet.python.common.conda

import fleet.frontend.localFileAddress
import kotlinx.coroutines.runBlocking
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class CondaEnvUtilsTest {
  @Test
  fun `an interpreter beside conda-meta is a conda env unless an envs folder sits there too`() = runBlocking<Unit> {
    val env = Files.createTempDirectory("conda-env")
    // The interpreter file is empty; the outcome turns on the conda-meta and envs folders beside
    // it.
    val python = Files.createDirectories(env.resolve("bin")).resolve("python").also { Files.createFile(it) }
    Files.createDirectory(env.resolve("conda-meta"))
    assertTrue(localFileAddress(python.toFile()).isCondaVirtualEnv())
    Files.createDirectory(env.resolve("envs"))
    assertFalse(localFileAddress(python.toFile()).isCondaVirtualEnv())
  }
}
