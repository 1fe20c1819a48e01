// Stand-in for the online translation library, which no registry serves. The services it names can't be
// reached, so the translator it gives (the app asks for "jinshan") marks the text with the target
// language, e.g. "[en] 你好".
package com.translator.trans.factory;

import com.translator.trans.LANG;
import com.translator.trans.Translator;
import com.translator.trans.exception.DupIdException;

import java.net.URISyntaxException;
import java.util.Locale;

public class TranslatorFactory {
    public TranslatorFactory() throws ClassNotFoundException, IllegalAccessException, InstantiationException,
            DupIdException, URISyntaxException {
    }

    public Translator get(String id) {
        return (from, to, text) -> "[" + to.name().toLowerCase(Locale.ROOT) + "] " + text;
    }
}
