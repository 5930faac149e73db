/*
 * Reports the outcome of a score retrieval as a success flag and an error message.
 */
package com.selrator.garladex.utilities.scoring;

interface ScoreCallback {

    void onFinished(boolean successful);

    void onError(String error);
}
