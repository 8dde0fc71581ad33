/*
 * Holds a region's parentCode, name and code, all non-null strings.
 */
package com.talnevel.bigpos.entity.response

data class Region(val parentCode:String, val name:String, val code:String)
