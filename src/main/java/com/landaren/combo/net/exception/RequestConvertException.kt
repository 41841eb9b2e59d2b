package com.landaren.combo.net.exception

import java.io.IOException

/**
 * A request value could not be turned into a body.
 */
class RequestConvertException(message: String) : IOException(message)
