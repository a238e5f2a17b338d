// Stand-in for iFlytek's speech SDK (not served by any registry): the SDK's start-up call. The
// stand-in's synthesizer speaks through Android's TextToSpeech, which needs no app id.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
