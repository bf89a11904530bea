package app.core

import android.app.Activity

/**
 * The activities alive now, in the order they were created.
 */
object ActivityStack {

    private val stack = ArrayList<Activity>()

    val activities: List<Activity>
        @Synchronized get() = ArrayList(stack)

    @JvmStatic
    @Synchronized
    fun register(activity: Activity) {
        stack.add(activity)
    }

    @JvmStatic
    @Synchronized
    fun unregister(activity: Activity) {
        stack.remove(activity)
    }
}
