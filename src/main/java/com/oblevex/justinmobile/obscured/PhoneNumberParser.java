/*
 * Splits a phone number into a country code and local number by matching its leading "+" code
 * against a list of countries. Spaces, parentheses and hyphens are removed first.
 */
package com.oblevex.justinmobile.obscured;

import androidx.annotation.NonNull;

import java.util.List;

public class PhoneNumberParser {
    public static PhoneNumber parsePhoneNumber(@NonNull String str, @NonNull List<CountryXmlParser.Country> list) {
        PhoneNumber phoneNumber = new PhoneNumber();
        String cleaned = str.replace(" ", "").replace("(", "").replace(")", "").replace("-", "");
        if (cleaned.startsWith("+")) {
            // Any exception while matching is swallowed, and the object returns with whatever had
            // been set.
            try {
                int i = 0;
                while (true) {
                    // The first prefix match in list order wins. For example, "+44 123-456"
                    // becomes "+44123456", and a country with phoneCode 44 leaves number "123456".
                    if (i < list.size()) {
                        CountryXmlParser.Country country = list.get(i);
                        if (cleaned.startsWith("+" + country.phoneCode)) {
                            cleaned = cleaned.substring(country.phoneCode.length() + 1, cleaned.length());
                            phoneNumber.setCountryCode(country.phoneCode);
                            phoneNumber.setNumber(cleaned);
                            phoneNumber.setExtension(country.name);
                            phoneNumber.setSuffix(country.code);
                            break;
                        }
                        i++;
                    } else {
                        // No country matched, so the number keeps its leading "+" and no country
                        // fields are set.
                        phoneNumber.setNumber(cleaned);
                        break;
                    }
                }
            } catch (Exception ignored) {
            }
        } else {
            phoneNumber.setNumber(cleaned);
        }
        return phoneNumber;
    }
}
