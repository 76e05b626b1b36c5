/*
 * Playback states of the audio player; Paused is the only one.
 */
package com.mivorio.dev518376.app501487;

public final class AudioPlayer {
	public enum AudioState {
		Paused
	}
}
