// Stand-in for the host's language-parsing kit (fleet.com.intellij.lang.Language): a language by its id.
package fleet.com.intellij.lang

open class Language(val id: String) {
  override fun toString(): String = id
}
