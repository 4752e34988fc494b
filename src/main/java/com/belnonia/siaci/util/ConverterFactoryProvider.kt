/*
 * A Retrofit converter factory that returns raw response bytes for every response type, ignoring
 * the declared type and annotations, so endpoints receive the whole body as a ByteArray.
 */
package com.belnonia.siaci.util

import java.io.IOException
import java.lang.reflect.Type

class ConverterFactoryProvider private constructor() : retrofit2.Converter.Factory() {
    companion object {
        fun create() = ConverterFactoryProvider()
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: retrofit2.Retrofit
    ): retrofit2.Converter<okhttp3.ResponseBody, ByteArray> {
        return ByteArrayResponseConverter()
    }

    class ByteArrayResponseConverter :
        retrofit2.Converter<okhttp3.ResponseBody, ByteArray> {
        @Throws(IOException::class)
        override fun convert(value: okhttp3.ResponseBody): ByteArray? {
            // bytes() reads the entire body into memory.
            return value.bytes()
        }
    }
}
