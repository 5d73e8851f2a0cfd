// Stand-in for the AI cloud client library: the mark of an API that may still change; a user opts in to it.
package ai.grazie.utils.annotations

@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalAPI
