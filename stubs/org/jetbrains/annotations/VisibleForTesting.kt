// Stand-in for the annotations library's marker of a declaration that is visible only so that tests can reach it.
package org.jetbrains.annotations

@Retention(AnnotationRetention.BINARY)
annotation class VisibleForTesting
