// View accessors for activity_pre_order_done.xml, replacing the removed kotlin-android-extensions plugin (PreOrderDoneActivity imports them).
package kotlinx.android.synthetic.main.activity_pre_order_done

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.ui.view.InfoShowView

/**
 * pre_order_done_room and pre_order_done_tech are InfoShowView, a custom class, so the XML must
 * use that class for the cast to hold. The tech list and the submit button are plain platform
 * views.
 */
val Activity.pre_order_done_room: InfoShowView get() = findViewById(R.id.pre_order_done_room)
val Activity.pre_order_done_tech: InfoShowView get() = findViewById(R.id.pre_order_done_tech)
val Activity.pre_order_done_tech_rv: RecyclerView get() = findViewById(R.id.pre_order_done_tech_rv)
val Activity.pre_order_done_submit: TextView get() = findViewById(R.id.pre_order_done_submit)
