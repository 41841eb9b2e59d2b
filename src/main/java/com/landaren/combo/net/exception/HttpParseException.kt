package com.landaren.combo.net.exception

/**
 * The request's URL could not be parsed.
 */
class HttpParseException(message: String) : RuntimeException(message)
