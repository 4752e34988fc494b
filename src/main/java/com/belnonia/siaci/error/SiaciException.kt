package com.belnonia.siaci.error

/**
 * A custom exception representing SIACI error less generic than a [Exception]
 * */
class SiaciException(message: String) : Exception(message)
