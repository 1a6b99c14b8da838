/*
 * Pairs a Passenger string with an integer Attendance count.
 */
package com.torvivo.www.ui.fragment

data class HomeLiuBean(
    val Passenger:String,
    val Attendance:Int
)
