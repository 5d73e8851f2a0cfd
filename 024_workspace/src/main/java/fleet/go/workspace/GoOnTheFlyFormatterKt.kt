/*
 * Registers a new GoOnTheFlyFormatter as an on-the-fly formatter in a contribution scope.
 */
@file:JvmName("GoOnTheFlyFormatterKt")

package fleet.go.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.workspace.code.formatter.onTheFlyFormatter

fun ContributionScope.registerGoOnTheFlyFormatter() {
  onTheFlyFormatter(GoOnTheFlyFormatter())
}
