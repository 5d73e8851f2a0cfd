/*
 * Opens the zip entity's file as a java.util.zip.ZipFile inside runInterruptible, so cancelling
 * the coroutine interrupts the blocking open.
 */
package fleet.zip.frontend

import java.util.zip.ZipFile

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runInterruptible

internal class ZipFileOpener(private val zip: ZipFileEntity) {
  suspend operator fun invoke(scope: CoroutineScope): ZipFile = runInterruptible {
    ZipFile(zip.fileEntity.fileAddress.path.joinToString())
  }
}
