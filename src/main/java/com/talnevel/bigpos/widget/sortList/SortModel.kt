package com.talnevel.bigpos.widget.sortList

/**
 * One row of the sorted list: shown name, its code and the letter group it is sorted under ("#" for non-letters).
 */
class SortModel {
    var name: String? = null
    var code: String? = null
    /**
     * A null value is treated as "#" by BankBranchComparator.
     */
    var sortLetters: String? = null
}
