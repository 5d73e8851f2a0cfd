// Stand-in for the AI cloud client library: a data loader that opens each path as a stream.
package ai.grazie.utils.mpp

import java.io.InputStream

interface RootStreamDataLoader : DataLoader {
  fun stream(path: DataLoader.Path): InputStream
}
