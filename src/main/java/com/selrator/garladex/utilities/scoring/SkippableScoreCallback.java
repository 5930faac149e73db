/*
 * Adds skip() so a caller can tell a deliberately skipped retrieval from a failed one.
 */
package com.selrator.garladex.utilities.scoring;

interface SkippableScoreCallback extends ScoreCallback {

    void skip();
}
