/*
 * Hands out shared services for the crash code through static-style getters. Most services sit in
 * lazy properties, so each is built on first request and the same instance is returned after that.
 * The logger, contexts and session crash configs are instead fetched from other objects on every
 * call. Only newScheduledExecutor builds something new each time.
 */
package app.core2

import android.content.Context
import android.os.Process
import com.instabug.library.Instabug
import attachments.Attachments
import attachments.AttachmentsImpl
import cache.Cache
import cache.CacheImpl
import common.LoggerImpl
import common.ReporterImpl
import common.ReporterService
import common.SessionConfigs
import common.SessionConfigsImpl
import core.CoreSettings
import crashes.CrashReporter
import logger.Logger
import app.notify.ObserverRegistry
import sessionconfig.V3SessionCrashesConfigs
import threading.ExecutorHolder
import threading.PriorityThreadFactory
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import kotlin.jvm.JvmStatic

object ServiceLocator {

    private val reporterHolder by lazy {
        ReporterImpl()
    }

    private val sessionConfigHolder by lazy {
        SessionConfigsImpl()
    }

    private val crashReporterHolder by lazy {
        CrashReporter()
    }

    private val attachmentsHolder by lazy {
        // The two providers read the context and directory when invoked, not here, so building
        // attachments does not force those lookups.
        AttachmentsImpl(ContextProvider, CacheDirProvider)
    }

    private val cacheHolder by lazy {
        CacheImpl()
    }

    private val schedulerHolder by lazy {
        ObserverRegistry(ExecutorHolder.getInstance().scheduledExecutor)
    }

    fun getSessionConfigs(): SessionConfigs = sessionConfigHolder

    @JvmStatic
    fun getReporterService(): ReporterService = reporterHolder

    @JvmStatic
    fun getLogger(): Logger = LoggerImpl

    fun getContext() = Instabug.getApplicationContext()

    fun getCache(): Cache = cacheHolder

    fun getScheduler() = schedulerHolder

    fun getSessionCrashConfigs(): V3SessionCrashesConfigs = CoreSettings.getV3SessionCrashesConfigurations()

    /**
     * Each call makes a new single-thread executor with background-priority threads, and nothing
     * here keeps or shuts it down.
     */
    fun newScheduledExecutor(name: String): ScheduledExecutorService =
        Executors.newSingleThreadScheduledExecutor(
            PriorityThreadFactory(name, Process.THREAD_PRIORITY_BACKGROUND)
        )

    /**
     * Same lookup as getContext, typed as Context.
     */
    fun getAppContext(): Context = Instabug.getApplicationContext()

    @JvmStatic
    fun getAttachments(): Attachments = attachmentsHolder

    @JvmStatic
    fun getCrashReporter() = crashReporterHolder
}
