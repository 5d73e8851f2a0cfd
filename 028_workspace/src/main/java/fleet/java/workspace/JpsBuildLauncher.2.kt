package fleet.java.workspace

import fleet.api.FsApi
import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.api.createFile
import fleet.api.exists
import fleet.api.unwrap
import fleet.common.download.S3ArtifactArchiveType
import fleet.common.download.S3ArtifactType
import fleet.common.download.S3Version
import fleet.common.download.s3ArtifactUrl
import fleet.java.protocol.JpsApi
import fleet.java.protocol.JpsBuildRunTask
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.DownloadRunTask
import fleet.util.compareVersionNumbers
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.RunTaskOutputProcessor
import fleet.workspace.run.api.RunTaskPreprocessor

private const val KOTLIN_FOR_IDE_NAME = "kotlin-for-ide"
private const val JPS_WRAPPER_NAME = "jps-wrapper"
private const val JPS_STANDALONE_NAME = "jps-standalone"

internal suspend fun getBackendProperties(projectRootId: ProjectRootId, jpsApi: JpsApi, fsApi: FsApi): List<String> {
  val options = mutableListOf<String>()

  jpsApi.getProjectDataStoragePath(projectRootId)?.let { path ->
    options.addProperty("dataStorageRoot", path.joinToString())
  }

  // The project's JDK table is passed to the build process through a dedicated file.
  val jdkTable = jpsApi
    .getSdkTable(projectRootId)
    .joinToString("\n") { sdk -> "${sdk.name}=${sdk.path}" }
  // Each call creates a fresh temp dir, so the table file is never shared between launches.
  val projectPath = fsApi.createTempDir()
  val filePath = projectPath.child("jdkTable.txt")
  fsApi.createFile(filePath, jdkTable.encodeToByteArray()).unwrap()
  options.addProperty("jdkTable", filePath.joinToString())

  // A configured path is passed on only if it exists on disk.
  val externalProjectPath = jpsApi.getExternalProjectConfigurationPath(projectRootId)?.takeIf { fsApi.exists(it) }?.joinToString()
  if (externalProjectPath != null) {
    options += "-Dexternal.project.config=${externalProjectPath}"

    // projectPath is set only when an external path is present and external storage is enabled.
    if (jpsApi.isDotIdeaExternalStorageEnabled(projectRootId)) {
      options.addProperty("projectPath", externalProjectPath)
    }
  }

  // Additional VM options are appended after the generated properties.
  jpsApi.getCompilerProcessAdditionalVmOptions(projectRootId).forEach {
    options += it
  }

  return options
}

/**
 * A null value adds nothing; otherwise the key is prefixed, so "jdkTable" becomes
 * "-Dbuild.jdkTable=<path>".
 */
private fun MutableList<String>.addProperty(key: String, value: String?) = value?.let { add("-Dbuild.$key=$it") }

@Suppress("unused")
private fun String.getJpsBuildCompatibleJavaVersion(): Boolean {
  return compareVersionNumbers("11") >= 0
}

private fun jpsWrapperDependency(
  jpsWrapperVersion: String,
): DownloadRunTask {
  return DownloadRunTask(
    JPS_WRAPPER_NAME,
    jpsWrapperVersion,
    uriByNotation("https://cache-redirector.jetbrains.com/intellij-dependencies",
                  "com.jetbrains.intellij.idea", "jps-wrapper", jpsWrapperVersion, "jar"),
    false
  )
}

private fun jpsStandaloneDependency(jpsStandaloneVersion: String): DownloadRunTask =
  DownloadRunTask(
    JPS_STANDALONE_NAME,
    jpsStandaloneVersion,
    if (jpsStandaloneVersion.startsWith("2022.")) {
      uriByNotation("https://cache-redirector.jetbrains.com/www.jetbrains.com/intellij-repository/releases",
                    "com.jetbrains.intellij.idea", "jps-standalone", jpsStandaloneVersion, "zip")
    }
    else {
      s3ArtifactUrl(
        "fleet-jps",
        "fleet-jps-standalone",
        S3ArtifactType.Archive(S3ArtifactArchiveType.ZIP),
        null,
        S3Version.Specific(jpsStandaloneVersion),
      )
    },
    true
  )

fun kotlinForIdeDependency(kotlinVersion: String): DownloadRunTask =
  DownloadRunTask(
    KOTLIN_FOR_IDE_NAME,
    kotlinVersion,
    uriByNotation(
      "https://cache-redirector.jetbrains.com/maven.pkg.jetbrains.space/kotlin/p/kotlin/kotlin-ide-plugin-dependencies",
      "org.jetbrains.kotlin", "kotlin-dist-for-ide", kotlinVersion, "jar"),
    true
  )

private fun uriByNotation(
  repositoryUri: String,
  group: String,
  name: String,
  version: String,
  ext: String,
  channel: String? = null,
): String {
  // Builds a Maven-layout path. For example, group "com.jetbrains.intellij.idea", name
  // "jps-wrapper", version "1.0" and ext "jar" give
  // repositoryUri/com/jetbrains/intellij/idea/jps-wrapper/1.0/jps-wrapper-1.0.jar; a non-null
  // channel is inserted between the repository and the group path.
  val groupPath = group.replace(".", "/")
  return if (channel == null) {
    "$repositoryUri/$groupPath/$name/$version/$name-$version.$ext"
  }
  else {
    "$repositoryUri/$channel/$groupPath/$name/$version/$name-$version.$ext"
  }
}

fun ContributionScope.createJpsBuildExtensions() {
  new(JpsBuildLauncher) {
    it[RunTaskLauncher.typeAttr] = JpsBuildRunTask.LEGACY_TYPE
  }
  new(BuildJpsDependenciesPreprocessor) {
    it[RunTaskPreprocessor.typeAttr] = JpsBuildRunTask.LEGACY_TYPE
    it[RunTaskPreprocessor.orderAttr] = 2
  }
  new(BuildWriteClassesOutputProcessor) {
    it[RunTaskOutputProcessor.typeAttr] = JpsBuildRunTask.LEGACY_TYPE
  }
}
