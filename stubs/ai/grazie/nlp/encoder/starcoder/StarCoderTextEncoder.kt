// Stand-in for the AI cloud client library: the StarCoder tokenizer; counts with the served jtokkit cl100k_base encoding
// instead, so the loader is not read.
package ai.grazie.nlp.encoder.starcoder

import ai.grazie.model.nlp.encoder.TextEncoder
import ai.grazie.nlp.encoder.TiktokenEncoder
import ai.grazie.utils.mpp.RootStreamDataLoader
import com.knuddels.jtokkit.Encodings
import com.knuddels.jtokkit.api.EncodingType

class StarCoderTextEncoder private constructor() :
  TiktokenEncoder(Encodings.newDefaultEncodingRegistry().getEncoding(EncodingType.CL100K_BASE)), TextEncoder {
  companion object {
    @Suppress("UNUSED_PARAMETER")
    fun load(loader: RootStreamDataLoader): StarCoderTextEncoder = StarCoderTextEncoder()
  }
}
