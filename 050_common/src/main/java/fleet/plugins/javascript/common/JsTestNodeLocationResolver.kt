/*
 * Maps a JavaScript test node to a source position. It reads the node's JsTestEventPayload and
 * picks a root address: the project root, or else one built from the payload's host and OS name.
 * It then checks that the file lies under that root, reads the file and searches its text for the
 * test names. Any missing piece yields Location.Unknown. createTestNodeResolvers registers this
 * resolver for Jest, Mocha and Vitest tasks, together with a run-task resolver for each task type.
 */
package fleet.plugins.javascript.common

import fleet.api.FileAddress
import fleet.api.Location
import fleet.api.Os
import fleet.api.ProjectRoot
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.SourcePosition
import fleet.api.exists
import fleet.api.readFile
import fleet.api.resolveChild
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeLocationResolver
import fleet.common.topology.Filesystem
import fleet.common.run.api.test.testNodeLocationResolver
import fleet.common.run.api.test.testNodeRunTaskResolver
import fleet.javascript.protocol.JestTask
import fleet.javascript.protocol.MochaTask
import fleet.javascript.protocol.VitestTask
import fleet.kernel.plugins.ContributionScope

internal object JsTestNodeLocationResolver : TestNodeLocationResolver {
  override suspend fun findTestLocation(node: TestNodeEntity, projectRoot: ProjectRoot?): Location {
    val eventPayload = node.metadata[JsTestEventPayload.KEY] ?: return Location.Unknown
    val fileName = eventPayload.fileName ?: return Location.Unknown
    // Without a project root, the fallback address points at the test file name itself on the
    // payload's host.
    val fileAddress = projectRoot?.fileAddress ?: run {
      val hostId = eventPayload.hostId ?: return@run null
      val allOs = Os.entries.map { it.name }
      val osName = eventPayload.osName
      // Os.valueOf throws on a name that is not an entry, so the name is checked against
      // Os.entries first.
      if (osName != null && allOs.contains(osName))
        FileAddress(hostId, ProtocolPath.of(fileName, Os.valueOf(osName)))
      else
        null
    }
    return resolveTestLocation(fileName, fileAddress, eventPayload.names)
  }

  private suspend fun resolveTestLocation(fileName: String, projectRoot: FileAddress?, names: List<String>): Location {
    if (projectRoot == null) return Location.Unknown
    val commonPrefix = projectRoot.path.joinToString()
    // Trailing separators are trimmed so that a root of /app/ and a root of /app match the same
    // files.
    val rootPrefix = commonPrefix.trimEnd('/', '\\')
    val withoutRoot = fileName.removePrefix(rootPrefix)
    // The check below also rejects sibling directories: with root /app and file /app2/a.test.js,
    // withoutRoot is "2/a.test.js", which does not start with a separator.
    val relativeFileName = withoutRoot.trimStart('/', '\\')
    // If the given fileName is not inside the 'projectRoot' directory, then there is no way to open it directly
    if (!fileName.startsWith(rootPrefix) || (withoutRoot.isNotEmpty() && withoutRoot[0] !in "/\\")) return Location.Unknown
    val testFile = projectRoot.resolveChild(relativeFileName)
    val fsApi = Filesystem.lookup(projectRoot.hostId) ?: return Location.Unknown
    val exists = fsApi.exists(testFile.path)
    if (!exists) return Location.Unknown
    // A failed read or null content ends as Unknown, and the bytes are decoded as UTF-8.
    val fileContent = (fsApi.readFile(testFile.path) as? RpcResult.Success ?: return Location.Unknown).value?.decodeToString()
                      ?: return Location.Unknown

    val offset = findIndexWithParents(fileContent, names)
    // The offset is a character index into the decoded text, at the opening quote of the last
    // name.
    return if (offset >= 0) SourcePosition(testFile, offset) else Location.Unknown
  }

  // Finds the parent names in order, then the quoted last name after them
  private fun findIndexWithParents(fileContent: String?, components: List<String>): Int {
    if (fileContent == null) return -1
    if (components.isEmpty()) return -1
    var offset = -1
    val lastWord = components.last()
    // Each parent must appear after the end of the previous one: for names ["math", "adds"],
    // "math" is found first, and "adds" is searched for only past it.
    components.dropLast(1).forEach { word ->
      val found = fileContent.indexOf(word, offset + 1)
      if (found == -1) return -1
      offset = found + word.length
    }
    return when {
      // A double-quoted match wins even when a single-quoted one comes earlier in the text.
      fileContent.indexOf("\"$lastWord\"", offset + 1) != -1 -> fileContent.indexOf("\"$lastWord\"", offset + 1)
      fileContent.indexOf("'$lastWord'", offset + 1) != -1 -> fileContent.indexOf("'$lastWord'", offset + 1)
      else -> -1
    }
  }
}

/**
 * All three task types share the same location resolver object, while each type gets its own
 * run-task resolver.
 */
fun ContributionScope.createTestNodeResolvers() {
  testNodeLocationResolver(JestTask.LEGACY_TYPE) {
    JsTestNodeLocationResolver
  }
  testNodeLocationResolver(MochaTask.LEGACY_TYPE) {
    JsTestNodeLocationResolver
  }
  testNodeLocationResolver(VitestTask.LEGACY_TYPE) {
    JsTestNodeLocationResolver
  }
  testNodeRunTaskResolver(JestTask.LEGACY_TYPE) {
    JestTestNodeRunTaskResolver
  }
  testNodeRunTaskResolver(VitestTask.LEGACY_TYPE) {
    VitestNodeRunTaskResolver
  }
  testNodeRunTaskResolver(MochaTask.LEGACY_TYPE) {
    MochaTestNodeRunTaskResolver
  }
}
