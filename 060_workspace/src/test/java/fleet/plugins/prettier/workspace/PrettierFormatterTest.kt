/*
 * Sets up two project roots, each with an a.ts file, and only one of them holds a fake Prettier
 * under node_modules. It loads the workspace Prettier plug-in and takes its range formatter. It
 * checks that nothing is formatted while the mode is disabled or in the root without Prettier, and
 * that in auto mode the returned operation turns the source into the fake's output. The finally
 * block resets the mode and deletes the entities and folders the test made.
 */
package fleet.plugins.prettier.workspace

import andel.operation.Op
import andel.operation.Operation
import com.jetbrains.rhizomedb.get
import fleet.api.ProjectRootId
import fleet.common.code.formatter.RangeFormatter
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.settings.changeLocal
import fleet.frontend.localFileAddress
import fleet.frontend.navigation.openTextDocument
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.runUntilIdle
import fleet.kernel.shared
import fleet.plugins.prettier.common.PrettierSettings
import fleet.plugins.webFormatterUtils.common.WebFormatterSettings
import fleet.protocol.code.formatter.FormattingResult
import fleet.util.UID
import fleet.workspace.code.formatter.WsFormatterHolderEntity
import kotlinx.coroutines.runBlocking
import java.io.File
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs

class PrettierFormatterTest {
  /** A Prettier that tells its version and joins the whitespace of what it reads, ending it with a semicolon. */
  private val prettierScript = """
    if (process.argv.includes("--version")) { console.log("3.0.0"); process.exit(0) }
    let text = ""
    process.stdin.on("data", chunk => text += chunk)
    process.stdin.on("end", () => process.stdout.write(text.trim().replace(/\s+/g, " ") + ";\n"))
  """.trimIndent()

  /**
   * Replays an operation over text: a Retain copies len characters and moves on, and a Replace
   * writes its insert and skips the deleted characters. For example, "abc" with Retain(1),
   * Replace("b" to "X"), Retain(1) gives "aXc".
   */
  private fun Operation.applyTo(text: String): String = buildString {
    // at is the read position in the original text.
    var at = 0
    for (op in ops) when (op) {
      is Op.Retain -> { append(text, at, at + op.len.toInt()); at += op.len.toInt() }
      is Op.Replace -> { append(op.insert); at += op.delete.length }
    }
  }

  @Test
  fun `a ts file is formatted by the project's own prettier in auto mode, and not while disabled or without one`() = runBlocking {
    val dirs = listOf("plain", "withPrettier").map { Files.createTempDirectory(it).toFile() }
    val files = dirs.map { File(it, "a.ts").apply { writeText("const   x =\n  1") } }
    // The fake sits where the project's own install would be. It collapses whitespace, so "const
    // x =\n  1" becomes "const x = 1;\n".
    File(dirs[1], "node_modules/prettier/bin/prettier.cjs").apply { parentFile.mkdirs(); writeText(prettierScript) }
    // The roots are created as shared entities and kept so the finally block can delete them.
    val roots = change {
      shared {
        dirs.map { dir ->
          new(SharedProjectRootEntity) {
            it[SharedProjectRootEntity.idAttr] = ProjectRootId(UID.random())
            it[SharedProjectRootEntity.fileAddressAttr] = localFileAddress(dir)
          }
        }
      }
    }
    val host = PluginHost()
    val loaded = host.runUntilIdle { host.load(PrettierWorkspacePlugin()) }
    // single fails unless exactly one contribution is a workspace formatter.
    val holder = loaded.contributionScope.contributions.single { it.kind == "workspace formatter" }.value as WsFormatterHolderEntity
    val formatter = holder.formatter as RangeFormatter
    try {
      val (plain, withPrettier) = files.map { localFileAddress(it).openTextDocument { document -> document } }
      // Before the mode is changed, even the root that has Prettier must not be formatted.
      assertIs<FormattingResult.CouldNotBeInvoked>(formatter.formatRanges(withPrettier, emptyList()))

      changeLocal(PrettierSettings.modeSetting, WebFormatterSettings.ToolMode.Auto)
      assertIs<FormattingResult.CouldNotBeInvoked>(formatter.formatRanges(plain, emptyList()))
      val formatted = assertIs<FormattingResult.Success>(formatter.formatRanges(withPrettier, emptyList()))
      // Applying the returned operation to the original text must give the fake's output.
      assertEquals("const x = 1;\n", formatted.operation.operation.applyTo("const   x =\n  1"))
    }
    finally {
      // The mode is reset so that later tests start with Prettier disabled.
      changeLocal(PrettierSettings.modeSetting, WebFormatterSettings.ToolMode.Disabled)
      host.stop()
      change {
        // Only the documents opened for the two test files are removed, along with their file
        // entities, the roots and the formatter holder.
        val documentFiles = DocumentFileEntity.all().filter { it.fileAddress in files.map(::localFileAddress) }
        (DocumentEntity.all().filter { it[DocumentEntity.documentFileAttr] in documentFiles } + documentFiles + roots + holder).forEach { it.delete() }
      }
      dirs.forEach { it.deleteRecursively() }
    }
  }
}
