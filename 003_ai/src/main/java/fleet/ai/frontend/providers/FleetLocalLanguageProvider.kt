/*
 * Maps a protocol path to a Language by running filename-based language detection and translating
 * the detected language id string through a fixed table. Detection takes file addresses, so the
 * path is wrapped with a random host. Only the C/C++ id also consults the detected media types.
 * Unrecognized ids, and paths with no detected language, yield Language.unknown.
 */
package fleet.ai.frontend.providers

import ai.grazie.code.files.model.Language
import ai.grazie.code.files.model.LanguageProvider
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.workspace.document.MediaType
import fleet.common.language.detectMediaType
import fleet.frontend.language.languageByFileName
import fleet.util.UID
import kotlin.sequences.toList

object FleetLocalLanguageProvider : LanguageProvider<ProtocolPath> {

  override suspend fun language(path: ProtocolPath): Language {
    // detection works on file addresses, so the path is wrapped with a random host
    val fakeFileAddress = FileAddress(HostId(UID.random()), path)
    // The elvis returns unknown early when detection finds nothing; otherwise the id's name is the
    // string matched below, e.g. "Kotlin" gives Language.kotlin.
    val languageId = languageByFileName(fakeFileAddress)?.languageId?.name?: return Language.unknown
    // Media types are computed for every path that gets a language id, though only the C/C++
    // branch reads them.
    val mediaTypes = detectMediaType(fakeFileAddress).toList()
    // Several ids share a result: both TeX grammars give TeX, all three HCL grammars give HCL, and
    // JS, JSX and Vue all give JavaScript.
    return when (languageId) {
      "Kotlin" -> Language.kotlin
      "Python" -> Language.python
      "textmate:source.fsharp" -> Language.FSharp
      "textmate:text.latex" -> Language.TeX
      "Requirements" -> Language.PythonRequirements
      "textmate:text.tex" -> Language.TeX
      "textmate:source.hcl.terraform:text/terraform" -> Language.HCL
      "textmate:source.hcl.terraform:text/terraform-vars" -> Language.HCL
      "textmate:source.dockerfile" -> Language.Dockerfile
      "KotlinScript" -> Language.KotlinScript
      //C
      "C/C++" -> {
        // C and C++ share one language id, so the media type decides: text/c gives C, otherwise
        // text/cpp gives CPP, and neither gives unknown; checking c first means a file tagged with
        // both counts as C.
        if (mediaTypes.contains(MediaType("text", "c"))) Language.C
        else if(mediaTypes.contains(MediaType("text", "cpp"))) Language.CPP
        else Language.unknown
      }
      "C#" ->  Language.CSharp
      "Go" ->  Language.Go
      "JS" ->  Language.JavaScript
      "CSS" ->  Language.CSS
      "JSX" ->  Language.JavaScript
      "PHP" ->  Language.PHP
      "Vue" ->  Language.JavaScript
      "HTML" ->  Language.HTML
      "Java" ->  Language.Java
      "LESS" ->  Language.Less
      "SASS" ->  Language.Sass
      "SCSS" ->  Language.Scss
      "Rust" ->  Language.Rust
      "TOML" ->  Language.TOML
      "YAML" ->  Language.YAML
      "Shell" -> Language.Shell
      "swift" ->  Language.Swift
      "textmate:source.ruby" ->  Language.Ruby
      "textmate:source.asp.vb.net" ->  Language.VisualBasic
      "Markdown" ->  Language.Markdown
      "textmate:source.hcl:text/hcl" ->  Language.HCL
      "textmate:source.makefile" ->  Language.Makefile
      "TypeScript" ->  Language.TypeScript
      "textmate:source.rst" ->  Language.ReStructuredText
      "textmate:source.sql" ->  Language.SQL
      "textmate:source.powershell" ->  Language.PowerShell
      "textmate:source.cmake" ->  Language.CMake
      "textmate:source.r" ->  Language.R
      "textmate:source.batchfile" ->  Language.Batch
      else -> Language.unknown
    }
  }
}
