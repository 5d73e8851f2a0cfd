// Stand-in for the LLDB debugger plug-in: a language registers its project roots as ones LLDB debugs (kept as a contribution).
package fleet.lldb.workspace

import fleet.kernel.plugins.ContributionScope

fun ContributionScope.lldbProjectRoot(language: String) {
  contribute("lldb project root", language, language)
}
