/*
 * A Gson adapter for Int; blanks and nulls read as 0, and fractional text throws.
 */
package com.pelrizo.a.config.gson

class IntTypeAdapter : NumberTypeAdapter<Int>(String::toInt, 0)
