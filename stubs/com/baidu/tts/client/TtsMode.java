// Stand-in for the vendor's speech synthesis SDK, which no registry serves: the engine modes.
package com.baidu.tts.client;

public enum TtsMode {
    MIX
}
