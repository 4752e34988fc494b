package com.belnonia.siaci.util

import java.io.IOException
import java.lang.reflect.Type

class ConverterFactoryProvider private constructor() : m.f_2.a() {
    companion object {
        fun create() = ConverterFactoryProvider()
    }

    /**
     * Returns the byte-array converter for every type and ignores the annotations.
     */
    override fun a(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: m.s
    ): m.f_2<j.d0, ByteArray> {
        return ByteArrayResponseConverter()
    }

    class ByteArrayResponseConverter :
        m.f_2<j.d0, ByteArray> {
        @Throws(IOException::class)
        override fun convert(value: j.d0): ByteArray? {
            return value.b()
        }
    }
}
