/*
 * Registers as "baidu" and creates its ads with AdPlatform's default rules.
 */
package com.pelrizo.support.ad.baidu.platform

import com.pelrizo.support.ad.base.AdPlatform

class BaiduAdPlatform : AdPlatform("baidu")
