package com.landaren.combo.net

import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody

/**
 * Turns request values into bodies and response bodies into values.
 */
interface IConverter {

    interface Factory {
        /**
         * The converter for responses of this type, or null when this factory has none.
         */
        fun responseBodyConverter(type: Type): IConverter?
    }

    interface ResponseBodyConverter<T> : IConverter {
        fun convert(body: ResponseBody): T
    }

    interface RequestBodyConverter<T> : IConverter {
        fun convert(value: T): RequestBody
    }
}
