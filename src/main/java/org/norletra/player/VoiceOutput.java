/*
 * Common contract for players: register a completion listener, start playback for a voice type
 * with an optional background type, and stop.
 */
package org.norletra.player;

import org.norletra.db.entity.VoiceType;

public interface VoiceOutput {

    void setCompletionListener(CompletionListener completionListener);

    boolean play(VoiceType voiceType, VoiceType bgPlayerVoiceType);

    void stop();
}
