/*
 * Turns a flow of blob read results into a flow of nullable blobs. A success forwards its blob,
 * and a failure stores the error in the zip entity's entries attribute before null is forwarded.
 */
package fleet.zip.frontend

import fleet.api.IOError
import fleet.api.RpcResult
import fleet.kernel.change
import fleet.rpc.core.Blob

import kotlinx.coroutines.flow.FlowCollector

private class ZipBlobCollector<T>(
  private val downstream: FlowCollector<Blob?>,
  private val zip: ZipFileEntity,
) : FlowCollector<RpcResult<Blob, IOError>> {

  override suspend fun emit(value: RpcResult<Blob, IOError>) {
    val blob = when (value) {
      is RpcResult.Failure -> {
        // Record the read error on the zip entity and pass no blob downstream
        change {
          set(zip, ZipFileEntity.zipEntriesAttr, RpcResult.failure(value.error))
        }
        null
      }
      is RpcResult.Success -> {
        value.value
      }
    }
    // Every incoming result produces exactly one downstream emission, including failures.
    downstream.emit(blob)
  }
}
