package com.quavivex.eclypsesky.livedata.enums

import com.quavivex.eclypsesky.enumOf

/**
 * The ECO-VUE rating of the space's energy use, as the live data reports it.
 */
enum class EcoVue(val value: Int) {
    NotAvailable(0),
    Optimal(1),
    NotOptimal(2),
    Poor(3);

    companion object {
        fun fromInt(value: Int): EcoVue = enumOf(value) { it.value }
    }
}
