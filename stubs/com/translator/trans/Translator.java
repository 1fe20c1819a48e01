// Stand-in for the online translation library, which no registry serves: one translation service.
package com.translator.trans;

public interface Translator {
    String trans(LANG from, LANG to, String text) throws Exception;
}
