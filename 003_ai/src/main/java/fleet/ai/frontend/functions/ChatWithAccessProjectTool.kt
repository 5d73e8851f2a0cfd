/*
 * Holds the name string that identifies the create-project chat tool.
 */
package fleet.ai.frontend.functions

const val ChatWithAccessCreateProjectToolName = "create-project"
