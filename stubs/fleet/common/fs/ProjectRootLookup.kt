// Stand-in for the host's file-system model: the project root that holds a file (the innermost one), of a configurator's label or of any ("").
package fleet.common.fs

import fleet.api.FileAddress

fun FileAddress.lookupProjectRoot(label: String): SharedProjectRootEntity? =
  findProjectRoots(this).firstOrNull { label.isEmpty() || it.tag.label == label }
