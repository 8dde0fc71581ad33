/*
 * Contract for a wheel entry that supplies its display text as a string.
 */
package com.talnevel.bigpos.widget.wheel

interface IWheel {

    fun getShowText(): String
}
