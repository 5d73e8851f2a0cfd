/*
 * Loads the cl100k tiktoken encoder once, reading its data from resources next to the encoder
 * class, and exposes it as a TokenCounter.
 */
package fleet.ai.cloud.common.llm

import ai.grazie.model.nlp.encoder.TokenCounter
import ai.grazie.nlp.encoder.TiktokenEncoder
import ai.grazie.nlp.encoder.tiktoken.cl100k.TiktokenCL100KBaseEncoder
import ai.grazie.utils.SuspendLazy
import ai.grazie.utils.mpp.DataLoader
import ai.grazie.utils.mpp.RootStreamDataLoader
import ai.grazie.utils.suspendLazy
import fleet.util.decodeToStringUtf8
import java.io.InputStream

private object CL100KLoader: RootStreamDataLoader {
  override fun stream(path: DataLoader.Path): InputStream {
    // The !! throws if the resource is missing, so a bad path fails the load instead of giving
    // empty data.
    return TiktokenCL100KBaseEncoder::class.java.getResourceAsStream(path.toAbsolutePath())!!
  }

  override suspend fun bytes(path: DataLoader.Path): ByteArray = stream(path).use { it.readBytes() }
  override suspend fun text(path: DataLoader.Path): String = bytes(path).decodeToStringUtf8()
}

/**
 * The encoder is built on the first obtainBaseTokenCounter call and then reused by later calls.
 */
private val tokenizer: SuspendLazy<TiktokenEncoder> = suspendLazy {
  TiktokenCL100KBaseEncoder.load(CL100KLoader)
}

suspend fun obtainBaseTokenCounter(): TokenCounter = tokenizer.invoke()
