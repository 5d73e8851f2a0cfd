// Stand-in for the host's navigation: what a context file is.
package fleet.frontend.navigation

enum class ContextFileType { File, Directory, Unknown }
