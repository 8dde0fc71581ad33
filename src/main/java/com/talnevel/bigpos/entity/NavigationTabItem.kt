/*
 * Describes one navigation tab; every field has a default: an id of -1 and empty strings.
 */
package com.talnevel.bigpos.entity

data class NavigationTabItem constructor(
        var id: Int = -1,
        var title: String = "",
        var icon: String = "",
        var pressedIcon: String = "",
        var action: String = ""
)
