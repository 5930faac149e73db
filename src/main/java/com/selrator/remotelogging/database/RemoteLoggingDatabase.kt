/*
 * Room database whose only declared accessor returns the log entry DAO.
 */
package com.selrator.remotelogging.database

import androidx.room.RoomDatabase
import app.logs.LogEntryDao

abstract class RemoteLoggingDatabase : RoomDatabase() {
    abstract fun getLogDao(): LogEntryDao
}
