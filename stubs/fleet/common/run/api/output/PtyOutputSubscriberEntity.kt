// Stand-in for the host's run API: an entity that follows the terminal output of a run (a run node, a chat, a progress bar).
package fleet.common.run.api.output

import com.jetbrains.rhizomedb.Entity

interface PtyOutputSubscriberEntity : Entity
