/*
 * Supplies the Google search URI for SearchAction, so encoded text "a+b" yields search?q=a+b.
 */
package com.velnorel.interpreter.bigbang.action;

import android.net.Uri;

public class GoogleSearchAction extends SearchAction{

    public static GoogleSearchAction create() {
        return new GoogleSearchAction();
    }

    @Override
    public Uri createSearchUriWithEncodedText(String encodedText) {
        return Uri.parse("https://www.google.com/search?q=" + encodedText);
    }
}
