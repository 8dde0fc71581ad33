/*
 * Carries the page number and page size of a paged request; the page number is exposed as
 * pageNumber.
 */
package com.talnevel.bigpos.entity.common

/**
 * 分页请求：页码、每页条数
 */
class RequestPage(pageNum: Int, val pageSize: Int) {
    val pageNumber = pageNum
}
