/*
 * Resource loader that reads the encoder's data files from the classpath, next to the encoder
 * class; bytes and text both read through the stream.
 */
package fleet.ai.completion.frontend.jet

import ai.grazie.nlp.encoder.starcoder.StarCoderTextEncoder
import ai.grazie.utils.mpp.DataLoader
import ai.grazie.utils.mpp.RootStreamDataLoader
import fleet.util.decodeToStringUtf8
import java.io.InputStream

/**
 * Loads the files the StarCoder encoder bundles, next to its class.
 */
object StarCoderLoader : RootStreamDataLoader {
  /**
   * A missing resource throws an error naming the absolute path instead of returning null.
   */
  override fun stream(path: DataLoader.Path): InputStream =
    StarCoderTextEncoder::class.java.getResourceAsStream(path.toAbsolutePath()) ?: error("No encoder file ${path.toAbsolutePath()}")

  /**
   * use closes the stream after reading, also when reading fails.
   */
  override suspend fun bytes(path: DataLoader.Path): ByteArray = stream(path).use { it.readBytes() }
  override suspend fun text(path: DataLoader.Path): String = bytes(path).decodeToStringUtf8()
}
