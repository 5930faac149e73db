/*
 * Contract for driving audio playback through play, pause and release calls.
 */
package chat.ui;

public interface AudioPlayerControl {
    void play();

    void pause();

    void release();
}
