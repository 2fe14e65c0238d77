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
    public final boolean isApiHost(String host) {
        return (!TextUtils.isEmpty(host)
                && (host.equalsIgnoreCase("wzr.tanlnet.com")
                    || host.equalsIgnoreCase("wapi.tanlnet.com")
                    || host.equalsIgnoreCase("wzr-test.tanlnet.com")
                    || host.equalsIgnoreCase("api.xiaomtech.com")
                    || host.equalsIgnoreCase("api-test.xiaomtech.com")));

    }


    // True for the domain itself or any of its subdomains
    public final boolean isCompanyDomain(String host) {
        if (!TextUtils.isEmpty(host)) {
            // Lowercasing uses a fixed locale, so the device locale can't change how letters fold.
            String lowerCase = host.toLowerCase(Locale.ROOT);
            // The leading dot keeps lookalikes such as "xtanlnet.com" out, so the bare domain
            // needs its own check.
            if (lowerCase.endsWith(".tanlnet.com") || host.equalsIgnoreCase("tanlnet.com")) {
                return true;
            }
            if (lowerCase.endsWith(".xiaomtech.com") || host.equalsIgnoreCase("xiaomtech.com")) {
                return true;
            }
        }

        return false;

    }


}
