/*
 * Contract MediaPlayerWrapper calls on play toggles, timer ticks and timer finish.
 */
package com.quavatra.peace.stressfree.first_fragment;

public interface MediaPlayerCustomCallback {
    void toggleMediaPlayerCallback();
    void timerTick(String time);
    void timerFinished(String time);

}
