// Stand-in for the host's Amper language kit (fleet.com.intellij.amper.lang.AmperLanguage).
package fleet.com.intellij.amper.lang

import fleet.com.intellij.lang.Language

object AmperLanguage : Language("Amper")
