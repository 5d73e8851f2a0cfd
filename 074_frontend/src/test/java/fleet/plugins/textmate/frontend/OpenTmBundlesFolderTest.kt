/*
 * Checks that opening the bundles folder creates `.fleet/textmate` under the user.home property
 * and then sends one OpenFile command with that folder's path to the file manager. The test points
 * user.home at a temporary folder, and a fake file manager records each command it gets instead of
 * opening anything.
 */
package fleet.plugins.textmate.frontend

import elnovia.model.ActionContext
import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.api.WindowManager
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class OpenTmBundlesFolderTest {
  @Test
  fun `the bundles folder is created under the user's home, then opened in the file manager`() {
    val home = Files.createTempDirectory("tm-home")
    val userHome = System.getProperty("user.home")
    val opened = mutableListOf<Pair<String, Any?>>()
    val fileManager = object : FileManager {
      @Suppress("UNCHECKED_CAST")
      override fun <A, R> execute(command: WindowManager.Command<A, R>, argument: A): Result<R> {
        opened.add(command.name to argument)
        // Every command succeeds with Unit, cast unchecked to whatever result type is asked for.
        return Result.success(Unit as R)
      }
    }
    // The folder is expected under this property's value, so it is swapped before the call and
    // restored in finally even if the call throws.
    System.setProperty("user.home", home.toString())
    try {
      runBlocking { openTmBundlesFolder(PerformScope(ActionContext(), this), Requirement(fileManager)) }
    }
    finally {
      System.setProperty("user.home", userHome)
    }
    val folder = home.resolve(".fleet/textmate")
    assertTrue(Files.isDirectory(folder))
    // Exactly one command, named OpenFile, with the folder path as a string argument.
    assertEquals(listOf<Pair<String, Any?>>("OpenFile" to folder.toString()), opened)
    folder.toFile().deleteRecursively()
  }
}
