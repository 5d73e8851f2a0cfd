/*
 * Defines fixed LLM extraction requests describing a workspace. Most ask for a pipe-separated list
 * under a key equal to the request name, while description and runApplication instead supply a
 * promptFormat of key='value' lines. Answers are later read from a map keyed by request name
 * through getSingle and getMultiple, so each name must stay unique and match the key written in
 * the answer. runApplication is built per call because it embeds the project root in its prompt.
 */
package fleet.ai.frontend.api.workspace

import fleet.ai.common.prompts.actionModelId
import fleet.api.FileAddress

object WorkspaceInfoExtraction {

  /**
   * The expected answer looks like buildTools=gradle|maven, which getMultiple splits on | into a
   * set.
   */
  val buildTools = LlmExtractionRequest(
    name = "buildTools",
    actionName = "Understand project build tools",
    propertiesFormat = "build tools names used in project separated by |",
  )

  val languages = LlmExtractionRequest(
    name = "languages",
    actionName = "Understand project languages",
    propertiesFormat = "coding languages used in project separated by |",
  )

  val mainLanguages = LlmExtractionRequest(
    name = "mainLanguages",
    actionName = "Understand project main language",
    propertiesFormat = "main coding languages used in project separated by |",
  )

  val environment = LlmExtractionRequest(
    name = "environment",
    actionName = "Understand Dev Environment setup",
    propertiesFormat = "dev environment requirements (like jdk, python, maven, docker, rust etc) separated by | in format of ubuntu packages",
  )

  val frameworks = LlmExtractionRequest(
    name = "frameworks",
    actionName = "Understand project frameworks",
    propertiesFormat = "frameworks used in project separated by |",
  )

  val targetOs = LlmExtractionRequest(
    name = "targetOs",
    actionName = "Understand project target operation systems",
    propertiesFormat = "target OS for project (like android, ios, windows, linux, mac, web) separated by |",
  )

  val name = LlmExtractionRequest(
    name = "name",
    actionName = "Understand project name",
    propertiesFormat = "project name",
  )

  /**
   * The name "meaning" differs from the keys in its answer, which holds shortDescription and
   * longDescription lines, so callers must pass those keys as property to getSingle; the default
   * key "meaning" would match no line.
   */
  val description = LlmExtractionRequest(
    name = "meaning",
    actionName = "Understand project meaning",
    propertiesFormat = "",
    promptFormat = """
        shortDescription='project description in one sentence'
        longDescription='project description with highlights'
    """.trimIndent(),
  )

  val architecture = LlmExtractionRequest(
    name = "architectureDescription",
    actionName = "Understand project architecture",
    propertiesFormat = "main highlights in project architecture separated by |",
  )

  /**
   * This is a function rather than a value, so each call embeds the given root; path segments are
   * joined with joinToString's default ", " separator. Unlike the other requests, it sets modelId
   * to actionModelId.
   */
  val runApplication: (projectRoot: FileAddress) -> LlmExtractionRequest = { projectRoot ->
    LlmExtractionRequest(
      name = "runApplication",
      actionName = "Understand how run, build and test application.",
      propertiesFormat = "",
      promptAddition = """
        |Provide ONLY actual scripts and addresses OR empty string if you CAN'T determine them
        |localAddress must be localhost with correct port: http://localhost:examplePort
        |indexFile must be absolute path to index.html in the project like file:///absolute/path/index.html, NEVER provide substitutes or examples for it.
        |useFile must be true when application is static application
        |Provide localAddress or indexFile ONLY for Web applications
        |
        |Project root: %project_root%
        """.trimMargin()
        .replace("%project_root%", projectRoot.path.joinToString()),
      promptFormat = """
        run='run application script'
        build='build application script'
        test='test application script'
        isWebApplication='true|false'
        localAddress='web application local address'
        indexFile='index file absolute path'
        useFile='true|false'
        """.trimIndent(),
      modelId = actionModelId,
    )
  }

}
