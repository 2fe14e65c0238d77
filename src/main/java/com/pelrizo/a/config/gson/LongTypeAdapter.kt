/*
 * A Gson adapter for Long; blanks and nulls read as 0L, and fractional text throws.
 */
package com.pelrizo.a.config.gson

class LongTypeAdapter : NumberTypeAdapter<Long>(String::toLong, 0L)
