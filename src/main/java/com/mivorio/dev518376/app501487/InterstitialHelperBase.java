/*
 * Keeps audio state in static fields shared across the app: the current AudioItem, a local
 * broadcast manager, a paused flag and a receiver instance. AudioServiceReceiver turns an intent's
 * state extra into an AudioPlayer.AudioState. On Paused, and only while isAudioPaused is set, it
 * stores the intent's parcelable item as the current item and clears the flag.
 */
package com.mivorio.dev518376.app501487;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    static AudioItem currentAudioItem;
    static android.support.v4.content.LocalBroadcastManager localBroadcastManager;
    static boolean isAudioPaused;
    static AudioServiceReceiver audioServiceReceiver;

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents and intents whose action differs are dropped before any extra is read.
            if (intent == null || !"".equals(intent.getAction()))
                return;
            String key = intent.getStringExtra("");
            switch (AudioPlayer.AudioState.valueOf(key)) {
                case Paused:
                    if (InterstitialHelperBase.isAudioPaused) {
                        InterstitialHelperBase.currentAudioItem = (AudioItem) intent.getParcelableExtra("");
                        InterstitialHelperBase.isAudioPaused = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
