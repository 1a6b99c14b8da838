/*
 * Helpers of the room screens.
 */
package com.torvivo.www.utils

import android.app.Activity
import android.content.Intent

/** Starts a screen whose result comes back to onActivityResult under the request code; extras as jump's. */
fun Activity.jumpForResult(cls: Class<*>, requestCode: Int, vararg extras: Any?) =
    startActivityForResult(Intent(this, cls).putExtras(extras), requestCode)
