package com.pelrizo.a.model

/** The start config as the server sends it: [scalar] is the Vlog-encrypted [AppConfig] JSON. */
data class ConfigData(val scalar: String?)
