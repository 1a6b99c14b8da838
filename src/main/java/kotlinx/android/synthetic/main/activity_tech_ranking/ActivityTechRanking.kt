// View accessors for activity_tech_ranking.xml, replacing the removed kotlin-android-extensions plugin (TechRankingActivity imports them).
package kotlinx.android.synthetic.main.activity_tech_ranking

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torvivo.www.R

val Activity.rv_content: RecyclerView get() = findViewById(R.id.rv_content)
val Activity.layout_refresh: SwipeRefreshLayout get() = findViewById(R.id.layout_refresh)
