// Stand-in for the maker's annotations: marks a string shown to the user, and how it is capitalised.
package org.jetbrains.annotations

@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY, AnnotationTarget.TYPE, AnnotationTarget.FIELD, AnnotationTarget.LOCAL_VARIABLE)
annotation class Nls(val capitalization: Capitalization = Capitalization.NotSpecified) {
  enum class Capitalization { NotSpecified, Title, Sentence }
}
