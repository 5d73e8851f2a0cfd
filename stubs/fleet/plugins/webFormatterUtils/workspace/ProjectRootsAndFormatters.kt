// Stand-in for the host's web-formatter support: the formatter entry point found in each project root.
package fleet.plugins.webFormatterUtils.workspace

import fleet.api.FileAddress
import fleet.common.fs.SharedProjectRootEntity

data class ProjectRootsAndFormatters(val formatters: Map<SharedProjectRootEntity, FileAddress> = emptyMap())
