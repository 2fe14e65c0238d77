/*
 * A Gson adapter for Double that reads blank strings and JSON nulls as 0.0.
 */
package com.pelrizo.a.config.gson

class DoubleTypeAdapter : NumberTypeAdapter<Double>(String::toDouble, 0.0)
