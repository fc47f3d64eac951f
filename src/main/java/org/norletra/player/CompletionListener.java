/*
 * Callback that a player invokes when playback finishes.
 */
package org.norletra.player;

public interface CompletionListener {
    void onCompletion();
}
