/*
 * Plain holder for one countdown: id, title, year, month, day, category.
 */
package com.ixletro.model

class CountdownItem(
    var id: Int = 0,
    var title: String = "",
    var mYear: Int = 0,
    var mMonth: Int = 0,
    var mDay: Int = 0,
    var mIncident: String = ""
)
