/*
 * Defines the log tag shared by the constraint tracking code, built through WorkTags.createTag.
 * Java sees it under the class name ConstraintsLogTag.
 */
@file:JvmName("ConstraintsLogTag")

package app.work.constraints2

import work.core.WorkTags

val tag: String = WorkTags.createTag("WorkConstraintsTracker")
