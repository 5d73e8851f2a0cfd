/*
 * Declares the RPC contract for walking a type hierarchy from a source position, with a companion
 * key that binds it to a generated descriptor.
 */
package fleet.protocol.code.navigation

import fleet.api.SourcePosition
import fleet.api.codeinsight.CodeInsightApi
import fleet.api.topology.ApiKey
import fleet.rpc.Rpc
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer

@Rpc
interface TypeHierarchyApi : CodeInsightApi {
  /**
   * Super symbols arrive as a stream rather than as one result.
   */
  suspend fun getSuperSymbols(elementPosition: SourcePosition): Flow<SymbolDefinition>

  suspend fun getSubSymbols(elementPosition: SourcePosition): FindSymbolDefinitionResult

  /**
   * Throws during companion initialization when the generated descriptor is null.
   */
  companion object : ApiKey<TypeHierarchyApi> by ApiKey.build(
    TypeHierarchyApiRemoteApiDescriptorImpl
      ?: error("Couldn't get remoteApiDescriptor for ${TypeHierarchyApi::class}, enable RPC plugin"),
    Unit.serializer(),
  )
}
