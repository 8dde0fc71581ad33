/*
 * Holds one headline's message text and its url, both non-null strings.
 */
package com.talnevel.bigpos.entity.response

data class HeadlinesResponse(val msgContent: String,
                             val url: String)
