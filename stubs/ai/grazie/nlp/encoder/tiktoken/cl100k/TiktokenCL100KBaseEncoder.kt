// Stand-in for the AI cloud client library: the cl100k_base tokenizer; jtokkit ships its vocabulary, so the loader is not read.
package ai.grazie.nlp.encoder.tiktoken.cl100k

import ai.grazie.nlp.encoder.TiktokenEncoder
import ai.grazie.utils.mpp.RootStreamDataLoader
import com.knuddels.jtokkit.Encodings
import com.knuddels.jtokkit.api.EncodingType

class TiktokenCL100KBaseEncoder private constructor() :
  TiktokenEncoder(Encodings.newDefaultEncodingRegistry().getEncoding(EncodingType.CL100K_BASE)) {
  companion object {
    @Suppress("UNUSED_PARAMETER")
    fun load(loader: RootStreamDataLoader): TiktokenCL100KBaseEncoder = TiktokenCL100KBaseEncoder()
  }
}
