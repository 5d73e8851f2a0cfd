/*
 * Maps a file address to the components of its relative path, or to null when relativePath returns
 * no path.
 */
package fleet.frontend.navigationBar

import fleet.api.FileAddress
import fleet.common.fs.relativePath

import elnovia.ElnoviaContext

internal class RelativePathComponents(
    private val fileAddress: FileAddress
) : (ElnoviaContext) -> List<String>? {
    override fun invoke(context: ElnoviaContext): List<String>? {
        val path = relativePath(fileAddress)
        return path?.components
    }
}
