/*
 * Bundles a code string and a type string into one immutable value; both are required.
 */
package com.talnevel.bigpos.entity.request

data class AddressRequest(val code:String,val type:String)
