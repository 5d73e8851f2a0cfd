/*
 * Resolves an annotation's class on the JVM by reading annotationClass, and @Actual ties it to
 * multiplatformAnnotationClass.
 */
package fleet.schema.common.api.internal

import fleet.util.multiplatform.Actual
import kotlin.reflect.KClass

@Actual(linkedTo = "multiplatformAnnotationClass")
fun multiplatformAnnotationClassJvm(annotation: Annotation): KClass<out Annotation> =
  annotation.annotationClass
