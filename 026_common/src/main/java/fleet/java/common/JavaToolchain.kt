/*
 * Finds the Java installation for a project and picks a runtime that the JPS build accepts.
 * javaHomeFlow pairs the project's host with the configured JAVA_HOME toolchain and emits the
 * toolchain's file address, or else the host's JAVA_HOME environment variable parsed as a path.
 * javaExecutablePathFlow turns that home into bin/java, or bin/java.exe on Windows, for the host's
 * OS. findJpsBuildCompatibleJavaRuntime first tries the selected toolchain, then the maximum of
 * all toolchains under JavaRuntimeComparator, and accepts only a Java version ranked at or above
 * 11.
 */
package fleet.java.common

import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.child
import fleet.api.getEnvironment
import fleet.api.isWindows
import fleet.common.topology.Host
import fleet.common.topology.parseToFileAddress
import fleet.java.protocol.JAVA_HOME_TOOLCHAIN_KEY
import fleet.java.protocol.getJavaVersion
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.product
import fleet.kernel.rete.query
import fleet.toolchain.common.api.all
import fleet.toolchain.common.api.get
import fleet.toolchain.protocol.ToolchainDescription
import fleet.util.compareVersionNumbers
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.mapLatest

/**
 * With mapLatest, a new host or toolchain value cancels the work still running for the previous
 * one, so an outdated lookup never emits; a JAVA_HOME that fails to parse yields null through
 * getOrNull.
 */
fun javaHomeFlow(projectDir: FileAddress) =
  asValuesFlow(
    product(
      Host.query(projectDir.hostId),
      query {
        JAVA_HOME_TOOLCHAIN_KEY.get(projectDir)
      })
  ).mapLatest { (host, toolchain) ->
    if (toolchain?.fileAddress != null) {
      toolchain.fileAddress
    }
    else {
      // no configured toolchain: fall back to the host's JAVA_HOME variable
      host.exec.getEnvironment()["JAVA_HOME"]?.let { host.fs.parseToFileAddress(it).getOrNull() }
    }
  }

fun javaExecutablePathFlow(projectDir: FileAddress): Flow<String?> {
  // Emits again whenever either the Java home or the host changes, and emits null when no Java
  // home is known.
  return combine(javaHomeFlow(projectDir), asValuesFlow(Host.query(projectDir.hostId))) { it, host ->
    it?.javaExecutable(host.os)?.path?.joinToString()
  }
}

fun FileAddress.javaExecutable(os: Os): FileAddress =
  child("bin", if (os.isWindows()) "java.exe" else "java")

fun findJpsBuildCompatibleJavaRuntime(projectRoot: FileAddress): ToolchainDescription? {
  val selectedToolchain = JAVA_HOME_TOOLCHAIN_KEY.get(projectRoot)
  if (selectedToolchain.getJpsBuildCompatible()) {
    JavaToolchain.logger.debug { "Project java runtime is supported by build: projectDir: ${projectRoot} ${Char(10)}$selectedToolchain" }
    return selectedToolchain
  }

  JavaToolchain.logger.debug { "Project java runtime is not supported by build: projectDir: ${projectRoot} ${Char(10)}$selectedToolchain" }
  // takeIf tests only the maximum element, so when that one is not compatible, no other toolchain
  // is tried and null follows.
  val anotherToolchain: ToolchainDescription? = JAVA_HOME_TOOLCHAIN_KEY.all(projectRoot)
    .maxWithOrNull(JavaRuntimeComparator)
    ?.takeIf { it.getJpsBuildCompatible() }
  if (anotherToolchain != null) {
    JavaToolchain.logger.debug { "Found another java runtime supported by build: projectDir: ${projectRoot} ${Char(10)}${anotherToolchain}" }
    return anotherToolchain
  }
  JavaToolchain.logger.warn { "Java runtime supported by build is not found: projectDir: $projectRoot" }
  return null
}

private fun ToolchainDescription?.getJpsBuildCompatible(): Boolean {
  // A null toolchain, missing properties or a missing version all give false rather than failing.
  return (this?.properties?.getJavaVersion()?.getJpsBuildCompatibleJavaVersion()) == true
}

private fun String.getJpsBuildCompatibleJavaVersion(): Boolean {
  val javaVersion: String = this
  val majorJavaVersionLowerBound: String = "11"
  // The version "11" compares equal to the bound, giving 0, so it passes.
  return compareVersionNumbers(javaVersion, majorJavaVersionLowerBound) >= 0
}

internal object JavaToolchain {
  val logger: KLogger = KLoggers.logger(JavaToolchain::class)
}
