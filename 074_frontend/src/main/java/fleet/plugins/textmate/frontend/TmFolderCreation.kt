package fleet.plugins.textmate.frontend

import java.nio.file.Files
import java.nio.file.Path

/** Creates the folder for additional TextMate bundles, with its parents, unless it is there. */
internal fun tmFolderCreation(path: Path) {
  Files.createDirectories(path)
}
