// Stand-in for the host's JSON language kit (fleet.com.intellij.json.JsonLanguage).
package fleet.com.intellij.json

import fleet.com.intellij.lang.Language

object JsonLanguage : Language("JSON")
