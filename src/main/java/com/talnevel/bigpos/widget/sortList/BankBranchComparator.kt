package com.talnevel.bigpos.widget.sortList

/**
 * Orders rows by their letter group A..Z with "#" last, then by the pinyin of the name.
 */
class BankBranchComparator : Comparator<SortModel> {

    override fun compare(o1: SortModel, o2: SortModel): Int {
        // A null letter group sorts as "#".
        val l1 = o1.sortLetters ?: "#"
        val l2 = o2.sortLetters ?: "#"
        if (l1 != l2) {
            return when {
                // "#" goes after every letter, even though '#' is below 'A' in plain String order.
                l1 == "#" -> 1
                l2 == "#" -> -1
                else -> l1.compareTo(l2)
            }
        }
        val parser = CharacterParser.getInstance()
        // Within one group, rows compare by the pinyin of the name. A null name gives "" and sorts
        // first.
        return parser.getSelling(o1.name).compareTo(parser.getSelling(o2.name))
    }
}
