/*
 * Wraps a non-null List of Address name and code entries.
 */
package com.talnevel.bigpos.entity.response

data class AddressInfo(val list:List<Address>)
