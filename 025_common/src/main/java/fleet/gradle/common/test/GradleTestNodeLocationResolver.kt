package fleet.gradle.common.test

import fleet.api.FileAddress
import fleet.api.Location
import fleet.api.ProjectRoot
import fleet.api.RpcResult
import fleet.api.SourcePosition
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeLocationResolver
import fleet.common.topology.Filesystem
import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.Channel

/**
 * Finds the source file of the node's test class under the project root: in the source folder the
 * event named (extra location info), else in the usual Gradle test source folders. The position is
 * that of the method's name in its declaration (`fun`, `void` or `def`, the name perhaps quoted)
 * when the event named a method, else its first mention, else the file's start.
 */
internal object GradleTestNodeLocationResolver : TestNodeLocationResolver {
  private val testSourceFolders = listOf("src/test/kotlin", "src/test/java", "src/test/groovy")
  private val extensions = listOf("kt", "java", "groovy")

  override suspend fun findTestLocation(node: TestNodeEntity, projectRoot: ProjectRoot?): Location {
    val payload = node.metadata[GradleTestEventPayload.KEY] ?: return Location.Unknown
    val root = projectRoot?.fileAddress ?: return Location.Unknown
    val fs = Filesystem.lookup(root.hostId) ?: return Location.Unknown
    // A nested class lives in the file of its outermost class.
    val classPath = payload.fqClassName.substringBefore('$').replace('.', '/')
    val folders = listOfNotNull(payload.additionalLocationInfo) + testSourceFolders
    for (folder in folders) {
      for (extension in extensions) {
        val file = FileAddress(root.hostId, root.path.child(folder, "$classPath.$extension"))
        if (fs.size(file.path) == null) continue
        val method = payload.methodName ?: return SourcePosition(file, 0)
        val text = readText(file) ?: return SourcePosition(file, 0)
        val declaration = Regex("\\b(?:fun|void|def)\\s+([`'\"]?)(${Regex.escape(method)})\\1\\s*\\(").find(text)?.groups?.get(2)
        return SourcePosition(file, declaration?.range?.first ?: text.indexOf(method).coerceAtLeast(0))
      }
    }
    return Location.Unknown
  }

  private suspend fun readText(file: FileAddress): String? {
    val fs = Filesystem.lookup(file.hostId) ?: return null
    val chunks = Channel<Blob?>(Channel.UNLIMITED)
    if (fs.readFile(file.path, chunks) !is RpcResult.Success) return null
    val bytes = java.io.ByteArrayOutputStream()
    while (true) bytes.write((chunks.receive() ?: break).bytes)
    return bytes.toString(Charsets.UTF_8)
  }
}
