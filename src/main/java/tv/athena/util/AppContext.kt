/*
 * Holds the context and process facts that the Application fills in at start through the chaining
 * setters, each of which returns this object. getContext and get throw until bindContext has run.
 * The flags and names keep their defaults (false, "") until they are set.
 */
package tv.athena.util

import android.content.Context

/**
 * The application context and the facts about this process, bound at start by the Application.
 */
object AppContext {

    @JvmField var context: Context? = null
    @JvmField var applicationContext: Context? = null
    @JvmField var isDebug = false
    @JvmField var isTest = false
    var currentPackage: String = ""
        private set
    var currentProcess: String = ""
        private set
    var isMainProcess = false
        private set

    val INSTANCE: AppContext get() = this
    val isDebuggable get() = isDebug
    val debuggable get() = isDebug

    @JvmStatic fun getContext(): Context = context!!

    @JvmStatic fun get(): Context = getContext()

    /**
     * applicationContext falls back to the given context itself when that context reports no
     * application context.
     */
    fun bindContext(context: Context) = apply {
        this.context = context
        applicationContext = context.applicationContext ?: context
    }

    fun packageName(packageName: String) = apply { currentPackage = packageName }

    fun processName(processName: String) = apply { currentProcess = processName }

    fun debuggable(debuggable: Boolean) = apply { isDebug = debuggable }

    fun mainProcess(mainProcess: Boolean) = apply { isMainProcess = mainProcess }
}
