/*
 * Exposes an annotation's KClass through a common entry point that delegates to the JVM
 * implementation.
 */
package fleet.schema.common.api.internal

import kotlin.reflect.KClass

val Annotation.multiplatformAnnotationClass: KClass<*>
  get() = multiplatformAnnotationClass(this)

fun multiplatformAnnotationClass(annotation: Annotation): KClass<out Annotation> =
  multiplatformAnnotationClassJvm(annotation)
