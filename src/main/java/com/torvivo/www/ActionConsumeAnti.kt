package com.torvivo.www

/** Bus payload (1018) after a bill is reversed: the list position of the bill and its new anti-settle state. */
class ActionConsumeAnti {
    var position: Int? = null
    var antiSettle: Int? = null
}
