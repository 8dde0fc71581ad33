/*
 * Holds one region entry, whose parentCode refers to another entry's code; all five fields are
 * non-null strings.
 */
package com.talnevel.bigpos.entity.response

data class ProvinceCityCountyInfoResponse (
        val id:String,
        /**编码 **/
        val code:String,
        /**父编码 **/
        val parentCode:String,
        /**名称 **/
        val name:String,
        /**层级 **/
        val lvl:String
        )
