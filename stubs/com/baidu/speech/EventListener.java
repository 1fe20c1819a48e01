// Stand-in for the vendor's speech recognition SDK, which no registry serves: the listener of EventManager's events.
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
