// Stand-in for the vendor's speech recognition SDK, which no registry serves: makes the recognizer.
package com.baidu.speech;

import android.content.Context;

public class EventManagerFactory {
    public static EventManager create(Context context, String name) {
        return new EventManager();
    }
}
