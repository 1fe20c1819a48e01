/*
 * Receives synthesizer callbacks for one Speaker and reacts only to errors by clearing its success
 * flag; start, progress and finish callbacks do nothing.
 */
package com.velnorel.interpreter.speaker;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;

public class SpeakListener implements SpeechSynthesizerListener {

    private Speaker speaker;

    public SpeakListener(Speaker speaker){
        this.speaker = speaker;
    }

    @Override
    public void onSynthesizeStart(String s) {

    }

    @Override
    public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {

    }

    @Override
    public void onSynthesizeFinish(String s) {

    }

    @Override
    public void onSpeechStart(String s) {

    }

    @Override
    public void onSpeechProgressChanged(String s, int i) {

    }

    @Override
    public void onSpeechFinish(String s) {

    }

    /**
     * The flag is not set back to true here; only a successful init or a call to setSuccess does
     * that.
     */
    @Override
    public void onError(String s, SpeechError speechError) {
        speaker.setSuccess(false);
    }
}
