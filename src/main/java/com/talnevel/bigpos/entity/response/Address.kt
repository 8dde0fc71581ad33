/*
 * Pairs a name with a code, both non-null Strings, as one entry.
 */
package com.talnevel.bigpos.entity.response

data class Address(val name: String, val code: String)
