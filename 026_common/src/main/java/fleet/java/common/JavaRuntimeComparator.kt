package fleet.java.common

import fleet.java.protocol.getJavaVersion
import fleet.toolchain.protocol.ToolchainDescription
import fleet.util.compareVersionNumbers

/**
 * Orders Java runtimes by the Java version they report; one that reports none comes first.
 */
internal object JavaRuntimeComparator : Comparator<ToolchainDescription> {
  override fun compare(a: ToolchainDescription, b: ToolchainDescription): Int =
    compareVersionNumbers(a.properties.getJavaVersion(), b.properties.getJavaVersion())
}
