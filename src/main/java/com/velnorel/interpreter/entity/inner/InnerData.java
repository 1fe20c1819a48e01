/*
 * Carries one conversation row. The recognized and translated texts stay mutable so InnerAdapter
 * can fill them in after the row is shown, while the address, avatar URL and source language are
 * fixed.
 */
package com.velnorel.interpreter.entity.inner;

public class InnerData {

    public String recognizedText;
    public String translatedText;
    public final String address;
    public final String avatarUrl;
    public final String fromLang;

    public InnerData(String recognizedText, String translatedText, String address, String avatarUrl, String fromLang) {
        this.recognizedText = recognizedText;
        this.translatedText = translatedText;
        this.address = address;
        this.avatarUrl = avatarUrl;
        this.fromLang = fromLang;
    }
}
