package fleet.ai.frontend.view

/**
 * The language names, lower case, of snippets that run in a terminal as they are.
 */
val SHELL_SNIPPET_LANGUAGES: Set<String> = setOf("shell", "shell script", "bash", "sh", "zsh", "fish", "powershell")
