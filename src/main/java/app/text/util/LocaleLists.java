/*
 * Holds the JVM's available locales, computed once at class load, as an unmodifiable list in
 * Locale.getAvailableLocales order and as an unmodifiable set built from LocaleUtils.
 */
package app.text.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.LocaleUtils;

public abstract class LocaleLists {
    public static List availableLocales= Collections.unmodifiableList(new ArrayList(Arrays.asList(Locale.getAvailableLocales())));

    public static Set availableLocaleSet= Collections.unmodifiableSet(new HashSet(LocaleUtils.availableLocaleList()));
}
