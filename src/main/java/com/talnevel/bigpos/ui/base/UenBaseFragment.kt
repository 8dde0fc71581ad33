package com.talnevel.bigpos.ui.base

import com.talnevel.bigpos.core.base.LazyFragment

/**
 * 同一个懒加载 Fragment 的另一个名字
 */
typealias UenBaseFragment = LazyFragment
