// Stand-in for the online translation library, which no registry serves: the languages it translates.
package com.translator.trans;

public enum LANG {
    ZH, EN, JA, KO, RU
}
