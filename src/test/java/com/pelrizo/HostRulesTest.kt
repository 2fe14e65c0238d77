/*
 * Checks host classification. API hosts match exactly and regardless of case, but not their
 * subdomains or an empty string. Company domains match the bare domain or any subdomain regardless
 * of case, but not look-alike prefixes or suffixes or null. A second test checks that two host
 * mappings with a null first field are equal and hash alike.
 */
package com.pelrizo

import com.pelrizo.support.data.HostChecker
import com.pelrizo.support.data.LocalMapHostInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class HostRulesTest {

    private val checker = HostChecker.instance

    @Test
    fun hostRules() {
        assertTrue(checker.isApiHost("API.XIAOMTECH.COM"))
        assertTrue(checker.isApiHost("wzr.tanlnet.com"))
        assertFalse(checker.isApiHost("x.wzr.tanlnet.com"))
        assertFalse(checker.isApiHost(""))
        val locale = Locale.getDefault()
        try {
            Locale.setDefault(Locale.forLanguageTag("tr-TR"))
            assertTrue(checker.isCompanyDomain("CDN.XIAOMTECH.COM"))
            assertTrue(checker.isCompanyDomain("XIAOMTECH.COM"))
        } finally {
            Locale.setDefault(locale)
        }
        assertTrue(checker.isCompanyDomain("a.b.tanlnet.com"))
        assertTrue(checker.isCompanyDomain("Tanlnet.com"))
        assertFalse(checker.isCompanyDomain("xtanlnet.com"))
        assertFalse(checker.isCompanyDomain("tanlnet.com.evil.com"))
        assertFalse(checker.isCompanyDomain(null))
    }

    @Test
    fun hostMappingsWithNullHostsHashAlike() {
        val a = LocalMapHostInfo(null, "backup.service.example")
        val b = LocalMapHostInfo(null, "backup.service.example")
        assertEquals(a, b)
        assertEquals(a.hashCode(), b.hashCode())
    }
}
