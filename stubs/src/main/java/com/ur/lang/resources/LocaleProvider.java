// Stand-in for the host's LocaleProvider: the language of the user interface (English in the stand-in host).
package com.ur.lang.resources;

import java.util.Locale;

public class LocaleProvider {
    public Locale getLocale() {
        return Locale.ENGLISH;
    }
}
