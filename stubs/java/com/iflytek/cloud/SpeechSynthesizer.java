// Stand-in for iFlytek's speech SDK (not served by any registry): the synthesizer hands the text on
// to Android's own TextToSpeech, with the speed, pitch, volume and stream that were set, and reports
// to the listener. The cloud engine and voice settings are kept but have no TextToSpeech match.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private final TextToSpeech tts;
    private final Map<String, String> params = new HashMap<String, String>();
    private SynthesizerListener listener;
    private int utterances;

    private SpeechSynthesizer(Context context, TextToSpeech.OnInitListener initListener) {
        tts = new TextToSpeech(context, initListener);
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                if (listener != null) {
                    listener.onSpeakBegin();
                }
            }

            @Override
            public void onDone(String utteranceId) {
                if (listener != null) {
                    listener.onCompleted(null);
                }
            }

            @Override
            public void onError(String utteranceId) {
                if (listener != null) {
                    listener.onCompleted(new SpeechError(ErrorCode.ERROR_COMPONENT_NOT_INSTALLED, "语音合成失败"));
                }
            }
        });
    }

    public static SpeechSynthesizer createSynthesizer(Context context, TextToSpeech.OnInitListener initListener) {
        return new SpeechSynthesizer(context, initListener);
    }

    /**
     * Key "params" with a null value clears every setting.
     */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        this.listener = listener;
        Bundle bundle = new Bundle();
        // The SDK's 0..100 scales, 50 being normal speed and pitch.
        if (params.containsKey(SpeechConstant.SPEED)) {
            tts.setSpeechRate(Integer.parseInt(params.get(SpeechConstant.SPEED)) / 50f);
        }
        if (params.containsKey(SpeechConstant.PITCH)) {
            tts.setPitch(Integer.parseInt(params.get(SpeechConstant.PITCH)) / 50f);
        }
        if (params.containsKey(SpeechConstant.VOLUME)) {
            bundle.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, Integer.parseInt(params.get(SpeechConstant.VOLUME)) / 100f);
        }
        if (params.containsKey(SpeechConstant.STREAM_TYPE)) {
            bundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, Integer.parseInt(params.get(SpeechConstant.STREAM_TYPE)));
        }
        int result = tts.speak(text, TextToSpeech.QUEUE_FLUSH, bundle, "shopbank" + (++utterances));
        return result == TextToSpeech.SUCCESS ? ErrorCode.SUCCESS : ErrorCode.ERROR_COMPONENT_NOT_INSTALLED;
    }

    public void stopSpeaking() {
        tts.stop();
    }

    public boolean destroy() {
        tts.shutdown();
        return true;
    }
}
