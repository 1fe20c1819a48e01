// Stand-in for the vendor's speech synthesis SDK, which no registry serves: an error the engine reports.
package com.baidu.tts.client;

public class SpeechError {

    public final int code;
    public final String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
