/*
 * Registers as "ks" and creates its ads with AdPlatform's default rules.
 */
package com.pelrizo.support.ad.ks.platform

import com.pelrizo.support.ad.base.AdPlatform

class KsAdPlatform : AdPlatform("ks")
