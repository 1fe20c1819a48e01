/*
 * Builds a Baidu web search URI by appending already-encoded text as the wd parameter;
 * SearchAction does the encoding and launches it.
 */
package com.velnorel.interpreter.bigbang.action;

import android.net.Uri;

public class BaiduSearchAction extends SearchAction {

    public static BaiduSearchAction create() {
        return new BaiduSearchAction();
    }

    @Override
    public Uri createSearchUriWithEncodedText(String encodedText) {
        return Uri.parse("https://www.baidu.com/s?wd=" + encodedText);
    }
}
