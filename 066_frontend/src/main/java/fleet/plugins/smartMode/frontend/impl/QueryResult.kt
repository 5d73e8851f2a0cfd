/*
 * Immutable bundle of the shared project roots, the optional file address that triggered the
 * query, and an optional ad hoc configuration.
 */
package fleet.plugins.smartMode.frontend.impl

import fleet.api.FileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.plugins.smartMode.common.api.AdhocProjectConfiguration

internal data class QueryResult(
  val roots: Set<SharedProjectRootEntity>,
  val triggeredAddress: FileAddress?,
  val adhocProjectConfiguration: AdhocProjectConfiguration?,
)
