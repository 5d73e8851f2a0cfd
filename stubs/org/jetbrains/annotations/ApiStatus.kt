// Stand-in for the maker's annotations library: API status markers, kept in source only.
package org.jetbrains.annotations

object ApiStatus {
  annotation class Experimental

  annotation class Internal
}
