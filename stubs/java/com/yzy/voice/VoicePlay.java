// Stand-in for the yzy voice library's com.yzy.voice.VoicePlay (a speech device; no registry serves it):
// instead of speaking a received amount, it logs it and keeps it in SPOKEN, which a test can read.
package com.yzy.voice;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VoicePlay {

    /** Every amount asked to be said, oldest first. */
    public static final List<String> SPOKEN = Collections.synchronizedList(new ArrayList<String>());

    private VoicePlay() {
    }

    public static VoicePlay with(Context context) {
        return new VoicePlay();
    }

    /** checkNum: read the amount digit by digit. */
    public void play(String amount, boolean checkNum) {
        SPOKEN.add(amount);
        Log.i("VoicePlay", "say amount " + amount + (checkNum ? " (digit by digit)" : ""));
    }
}
