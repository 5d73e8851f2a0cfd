/*
 * Holds a metadata key name for a Django manage script and a fixed list of built-in Django
 * management command names, grouped by the Django package that provides each one.
 */
package fleet.python.common

/**
 * Plain string constant used as a key name; the value stored under it comes from its users.
 */
const val DJANGO_MANAGE_SCRIPT_META_KEY = "django_manage_script"

/**
 * Standard Django management commands
 */
val DJANGO_STANDARD_COMMANDS: List<String> = listOf(
  // django.core.management.*
  "changepassword",
  "createsuperuser",
  "remove_stale_contenttypes",
  "check",
  "compilemessages",
  "createcachetable",
  "dbshell",
  "diffsettings",
  "dumpdata",
  "flush",
  "inspectdb",
  "loaddata",
  "makemessages",
  "makemigrations",
  "migrate",
  "optimizemigration",
  "sendtestemail",
  "shell",
  "showmigrations",
  "sqlflush",
  "sqlmigrate",
  "sqlsequencereset",
  "squashmigrations",
  "startapp",
  "startproject",
  "test",
  "testserver",
  // django.contrib.sessions.*
  "clearsessions",
  // django.contrib.staticfiles.*
  "collectstatic",
  "findstatic",
  "runserver"
)
