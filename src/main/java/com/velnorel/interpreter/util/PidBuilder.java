package com.velnorel.interpreter.util;

/**
 * Gives the recognition model id for a language code from ASRConfigBuiler and a model name: the
 * "far" model exists for Mandarin only.
 */
public class PidBuilder {
    private String language;
    private String model;

    public static PidBuilder create() {
        return new PidBuilder();
    }

    public PidBuilder language(String language) {
        this.language = language;
        return this;
    }

    public PidBuilder model(String model) {
        this.model = model;
        return this;
    }

    public int toPId() {
        switch (language) {
            case "en-GB":
                return 1737;
            case "yue-Hans-CN":
                return 1637;
            case "sichuan-Hans-CN":
                return 1837;
            default:
                return model.equals("far") ? 1936 : 1537;
        }
    }
}
