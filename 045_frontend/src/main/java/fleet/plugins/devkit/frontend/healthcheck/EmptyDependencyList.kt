/*
 * Update function that ignores the current classpath entries and always yields an empty list.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.java.protocol.ClasspathEntry

internal object EmptyDependencyList : (List<ClasspathEntry>) -> List<ClasspathEntry> {
  override fun invoke(current: List<ClasspathEntry>): List<ClasspathEntry> = emptyList()
}
