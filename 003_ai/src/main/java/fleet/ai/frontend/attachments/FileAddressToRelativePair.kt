/*
 * Pairs a file address with its relative path from relativePath(true, false), which may be null.
 */
package fleet.ai.frontend.attachments

import fleet.api.FileAddress
import fleet.common.fs.RelativePath
import fleet.common.fs.relativePath

private object FileAddressToRelativePair : (FileAddress) -> Pair<FileAddress, RelativePath?> {
  override fun invoke(fileAddress: FileAddress): Pair<FileAddress, RelativePath?> =
    fileAddress to fileAddress.relativePath(true, false)
}
