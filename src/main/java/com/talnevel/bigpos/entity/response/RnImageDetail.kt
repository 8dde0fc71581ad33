/*
 * Holds the parsed detail nested in RnImageResponse; every field is nullable, so callers must
 * handle absent values.
 */
package com.talnevel.bigpos.entity.response

data class RnImageDetail(val name:String?,
                         val idNumber:String?,
                         val validity:String?,
                         val bankName:String?,   //开户行名称
                         val bankNo:String?,
                         val cardNumber:String?)
