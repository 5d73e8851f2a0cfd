// Stand-in for the host's languages: the language detected for a file (the same as the language found by its name).
package fleet.frontend.language

typealias DetectedLanguage = FileLanguage
