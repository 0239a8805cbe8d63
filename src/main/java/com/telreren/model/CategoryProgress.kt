/*
 * Serializable record pairing a type code with a progress value and a total count.
 */
package com.telreren.model

import java.io.Serializable

data class CategoryProgress(
    var type: Int = 1,
    var progress: Int = 0,
    var sumNumber: Int = 0
) : Serializable
