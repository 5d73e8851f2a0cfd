// Stand-in for the host's file tree (fleet.frontend.filetree.fsentry.internal.FSDirectory): a folder that the file tree knows.
package fleet.frontend.filetree.fsentry.internal

interface FSDirectory : FSEntry
