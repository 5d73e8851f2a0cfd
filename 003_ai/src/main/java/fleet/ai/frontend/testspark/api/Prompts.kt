/*
 * Builds the prompts for an LLM that writes unit tests and for one that picks a directory to put
 * the test file in, then runs the directory request. The directory prompt is filled in from the
 * document's workspace root and its canonical file path, and offers GetDirectoriesTool to the
 * model. requestTestDirectory waits for a Grazie cloud configuration and opens a client with a
 * fresh chat id. It then streams the model's reply and joins the text of the AiMessage events into
 * one string, wrapped in a Result.
 */
package fleet.ai.frontend.testspark.api

import fleet.ai.common.Prompt
import fleet.ai.common.TrimmingStrategy
import fleet.ai.common.prompt
import fleet.ai.common.prompts.actionModelId
import fleet.ai.common.system
import fleet.ai.common.user
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withActiveGrazieConfiguration
import fleet.ai.frontend.api.cloud.withGrazieClient
import fleet.ai.frontend.api.internal.AiStreamEvent
import fleet.ai.frontend.api.internal.callLLMWithFunctions
import fleet.ai.frontend.api.valueOrNull
import fleet.common.document.DocumentEntity
import fleet.common.document.locationFileAddress
import fleet.common.fs.findWorkspaceRootEntity
import fleet.common.topology.Filesystem
import fleet.kernel.waitForNotNull
import fleet.util.UID
import fleet.util.async.catching

/**
 * System instruction for test generation: the reply must be exactly one code block holding the
 * whole suite, even after an edit, and explanations must point to the file instead of repeating
 * the code.
 */
internal val unitTestGenerationSystemPrompt = """
        You need to generate a test suite. Produce only a single code snippet: It will be parsed out and inserted in a file.
        The user will not see the code snippet in the chat but will see it in the file.
        When the user asks for test suite modifications, you MUST output a single code snippet containing the ENTIRE test suite with the applied modification.
        When you are asked to explain the code, you MUST NOT output any code snippets in a triple backtick blocks, refer to the file where the test suite is stored. This instruction is VERY IMPORTANT! You are better of adhering to this rule!
    """.trimIndent()

/**
 * Each ${'$'} yields a literal dollar sign, so tokens such as $LANGUAGE, $NAME and $CODE stay in
 * the text as placeholders and are not filled in by Kotlin string templates.
 */
internal val unitTestGenerationPromptTemplate = """
        Generate unit tests in ${'$'}LANGUAGE for ${'$'}NAME to achieve 100% line coverage for this class.
        Don't use @Before and @After test methods.
        Use triple backtick block code ONLY for the generated test suite.
        Make tests as atomic as possible.
        All tests should be for ${'$'}TESTING_PLATFORM.
        In case of mocking, use ${'$'}MOCKING_FRAMEWORK. But, do not use mocking for all tests.
        Name all methods according to the template - [MethodUnderTest][Scenario]Test, and use only English letters.
        The source code of class under test is as follows:
        ${'$'}CODE
        """.trimIndent()

/**
 * Returns null, so no request is made, when the document has no workspace root, no file address,
 * or a path that cannot be canonicalized.
 */
internal suspend fun testDirectoryPrompt(documentEntity: DocumentEntity): Prompt? {
    val workspaceEntity = documentEntity.findWorkspaceRootEntity() ?: return null
    val workspaceDirAddress = workspaceEntity.dirAddress
    // Suspends until a Filesystem is registered for the host that owns the workspace directory.
    val filesystem = waitForNotNull {
        Filesystem.lookup(workspaceDirAddress.hostId)
    }
    val workspaceDirPath = workspaceDirAddress.path.joinToString()
    val fileAddress = documentEntity.locationFileAddress ?: return null
    // The source path is canonicalized through the host filesystem, so the model sees the same
    // resolved form as the project root; a failed canonicalize ends in null.
    val documentFilePath =
        filesystem.canonicalize(fileAddress.path).getOrNull()?.joinToString() ?: return null

    // GetDirectoriesTool lets the model inspect existing directories, which the prompt requires
    // its answer to be.
    return prompt(
        modelId = actionModelId,
        purpose = "test directory",
        functions = listOf(
            GetDirectoriesTool,
        )
    ) {
        system("You are an expert AI programming assistant. You will help me with my tasks.")
        // Both lambda arguments are ignored and the full text is returned with its own length, so
        // the message is never trimmed.
        user { _, _ ->
            val text = """
        ## Determine the Ideal Test Directory Location:
        
        Your task is to suggest the most appropriate directory within the project to place a test file for a given source file.
        
        ### Provided Information:
        * **Project Root Directory:** `$workspaceDirPath`
        * **Source File Path:** `$documentFilePath`
        
        ### Constraints and Guidelines:
        1. **Output Requirement:**
           * Provide only the directory path as plain text.
        2. **Location Constraints:**
           * The suggested directory **must** be within the project root directory (`$workspaceDirPath`).
           * The suggested directory **must** be an existing directory within the provided project structure. **Do not suggest creating a new directory.**
        3. **Path Validity:**
           * The directory path must be machine-ready, including a leading '/' (slash) for absolute paths (e.g., `/Users/SomeUser/work`).
        4. **Structural Logic:**
           * The directory structure should logically reflect the location of the source file (`$documentFilePath`).
        5. **Common Testing Conventions:**
           * Consider common testing directory structures and conventions (e.g., `tests`, `__tests__`, `test`, etc.) in your suggestion.
        6. **Special Characters:**
           * Avoid using the tilde (`~`) character in your response unless it is explicitly part of the given paths.
        
        ### Important:
        * Return only the directory path as plain text without any explanations.
      """.trimIndent()
            TrimmingStrategy.TrimmingResult(text, text.length)
        }
    }
}

/**
 * Errors thrown while streaming become a failed Result through catching; if the prompt cannot be
 * built, the result is a successful empty string.
 */
internal suspend fun requestTestDirectory(document: DocumentEntity): Result<String> {
    val grazieCloudConfiguration = waitForNotNull {
        obtainGrazieCloudConfiguration().valueOrNull()
    }

    return catching {
        buildString {
            withActiveGrazieConfiguration(grazieCloudConfiguration) {
                // A new random chat id for each call keeps separate requests from sharing a
                // conversation.
                val chatId = UID.random()
                withGrazieClient(grazieCloudConfiguration) { client ->
                    val prompt = testDirectoryPrompt(document) ?: return@withGrazieClient

                    callLLMWithFunctions(client, prompt, chatId, null)
                        .collect { message ->
                            if (message is AiStreamEvent.AiMessage) {
                                append(message.message)
                            }
                        }
                }
            }
        }
    }
}
