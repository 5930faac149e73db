/*
 * Plants two log trees with the logger, a filtering tree first and then a remote one.
 */
package com.selrator.garladex.base

import log.Logger
import app.logging.FilteringLogTree
import app.logging.RemoteLogTree

class GarlaDexInitializer {
    fun registerHandlers() {
        Logger.plant(FilteringLogTree())
        Logger.plant(RemoteLogTree())
    }
}
