/*
 * Checks the glob and path validators of the web formatter settings. A malformed glob is rejected
 * with a message that names the default, and a relative path is accepted while no workspace exists
 * but rejected once a workspace on the local host does.
 */
package fleet.plugins.webFormatterUtils.common

import fleet.api.Os
import fleet.common.WorkspaceEntity
import fleet.frontend.localHostId
import fleet.kernel.change
import fleet.schema.common.api.SchemaValidationResult
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class WebFormatterValidatorsTest {
  @Test
  fun `the glob validator rejects a glob that is no pattern`() {
    val validator = GlobSchemaValidator("**/*.js")
    // Brace groups, even with spaces after the commas, still make a valid pattern.
    assertEquals(SchemaValidationResult.valid(), validator.validate("{**/*,*}.{css, less, scss}"))
    // An unclosed bracket makes the glob invalid, and the message carries the validator's default.
    assertEquals(SchemaValidationResult.invalid("Invalid pattern; default value is **/*.js"), validator.validate("src/[a-z.js"))
  }

  @Test
  fun `the path validator rejects a path the workspace host cannot read, and accepts anything without a workspace`() {
    val validator = SpecificPathSchemaValidator("")
    assertEquals(SchemaValidationResult.valid(), validator.validate("node_modules/.bin/prettier"))
    // The workspace entity exists only for this test and is deleted in finally, so other tests see
    // none.
    val workspace = runBlocking { change { WorkspaceEntity.new { it[WorkspaceEntity.workspaceHostIdAttr] = localHostId } } }
    try {
      val absolute = if (Os.local() == Os.Windows) "C:\\tools\\prettier.js" else "/usr/lib/prettier.js"
      // An absolute path in the local OS's form passes once there is a workspace.
      assertEquals(SchemaValidationResult.valid(), validator.validate(absolute))
      // The same relative path that passed without a workspace is now rejected.
      assertEquals(SchemaValidationResult.invalid("Incorrect path for Workspace"), validator.validate("node_modules/.bin/prettier"))
    }
    finally {
      runBlocking { change { workspace.delete() } }
    }
  }
}
