// Stand-in for the AI cloud client library: what logs the notes a cloud answer carries.
package ai.grazie.client.common.logging

fun interface AnnotationLogger {
  fun log(annotation: String)
}
