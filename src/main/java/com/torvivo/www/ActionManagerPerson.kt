package com.torvivo.www

import com.torvivo.www.net.model.RetDataPerson

/** Bus payload (1020) after a staff record is saved: its list position and the saved record. */
class ActionManagerPerson {
    var position: Int? = null
    var itemData: RetDataPerson? = null
}
