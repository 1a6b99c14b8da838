// A small stand-in for the Toasty library, used by SalaryListActivity: an error message as a plain
// short Toast.
package es.dmoral.toasty

import android.content.Context
import android.widget.Toast

object Toasty {
    @JvmStatic
    fun error(context: Context, message: CharSequence): Toast =
        Toast.makeText(context, message, Toast.LENGTH_SHORT)
}
