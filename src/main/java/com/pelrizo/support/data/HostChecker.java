package com.pelrizo.support.data;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Stateless host classifier, used through the single shared instance.
 */
public final class HostChecker {

    public static final HostChecker instance = new HostChecker();

    private HostChecker() {

    }


    /**
     * Exact, case-insensitive match against a fixed list; subdomains of these hosts do not match.
     */
    public final boolean isApiHost(String str) {
        return (!TextUtils.isEmpty(str)
                && (str.equalsIgnoreCase("wzr.tanlnet.com")
                    || str.equalsIgnoreCase("wapi.tanlnet.com")
                    || str.equalsIgnoreCase("wzr-test.tanlnet.com")
                    || str.equalsIgnoreCase("api.xiaomtech.com")
                    || str.equalsIgnoreCase("api-test.xiaomtech.com")));

    }


    // True for the domain itself or any of its subdomains
    public final boolean isCompanyDomain(String str) {
        if (!TextUtils.isEmpty(str)) {
            // Lowercasing uses a fixed locale, so the device locale can't change how letters fold.
            Locale locale = Locale.ROOT;
            String lowerCase = str.toLowerCase(locale);
            // The leading dot keeps lookalikes such as "xtanlnet.com" out, so the bare domain
            // needs its own check.
            if (lowerCase.endsWith(".tanlnet.com") || str.equalsIgnoreCase("tanlnet.com")) {
                return true;
            }
            Locale locale2 = Locale.ROOT;
            String lowerCase2 = str.toLowerCase(locale2);
            if (lowerCase2.endsWith(".xiaomtech.com") || str.equalsIgnoreCase("xiaomtech.com")) {
                return true;
            }
        }

        return false;

    }


}
