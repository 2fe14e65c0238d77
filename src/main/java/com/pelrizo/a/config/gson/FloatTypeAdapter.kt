/*
 * A Gson adapter for Float that reads blank strings and JSON nulls as 0f.
 */
package com.pelrizo.a.config.gson

class FloatTypeAdapter : NumberTypeAdapter<Float>(String::toFloat, 0f)
