// Stand-in for the chat-list library (com.stfalcon.chatkit), which no registry serves:
// the app draws each avatar through this.
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

public interface ImageLoader {

    void loadImage(ImageView imageView, String url);
}
