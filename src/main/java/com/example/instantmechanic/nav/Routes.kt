/*
 * Route patterns plus builders that fill in the mechanic id.
 */
package com.example.instantmechanic.nav

object Routes {
    const val HOME = "home"
    const val DETAIL = "detail/{mechanicId}"
    const val REQUEST = "request/{mechanicId}"

    /**
     * For example, detail(7) yields "detail/7", matching DETAIL.
     */
    fun detail(id: Int) = "detail/$id"
    fun request(id: Int) = "request/$id"
}
