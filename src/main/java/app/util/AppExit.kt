package app.util

import app.core.ActivityStack

/**
 * Leaves the app by finishing every live activity.
 */
fun ActivityStack.exitApp() {
    activities.forEach { it.finish() }
}
