// View accessors for activity_home.xml, replacing the removed kotlin-android-extensions plugin (HomeActivity imports them).
package kotlinx.android.synthetic.main.activity_home

import android.app.Activity
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.torvivo.www.R

/**
 * home_pager is a ViewPager2 and home_1 through home_5 are five TextViews. These accessors do not
 * tie a text view to a page index, so the screen does that.
 */
val Activity.home_pager: ViewPager2 get() = findViewById(R.id.home_pager)
val Activity.home_1: TextView get() = findViewById(R.id.home_1)
val Activity.home_2: TextView get() = findViewById(R.id.home_2)
val Activity.home_3: TextView get() = findViewById(R.id.home_3)
val Activity.home_4: TextView get() = findViewById(R.id.home_4)
val Activity.home_5: TextView get() = findViewById(R.id.home_5)
