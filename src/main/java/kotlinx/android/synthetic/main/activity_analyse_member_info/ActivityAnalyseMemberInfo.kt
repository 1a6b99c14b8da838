// View accessors for activity_analyse_member_info.xml, replacing the removed kotlin-android-extensions plugin (AnalyseMemberInfoActivity imports them).
package kotlinx.android.synthetic.main.activity_analyse_member_info

import android.app.Activity
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.torvivo.www.R

/**
 * layoutActionBar is a RelativeLayout here but a LinearLayoutCompat in activity_analyse_consume.
 * Importing both packages makes the name ambiguous and stops compilation, so each screen imports
 * only its own layout's package.
 */
val Activity.layoutActionBar: RelativeLayout get() = findViewById(R.id.layoutActionBar)
val Activity.view_back: TextView get() = findViewById(R.id.view_back)
val Activity.view_org_name: TextView get() = findViewById(R.id.view_org_name)
val Activity.view_filter: TextView get() = findViewById(R.id.view_filter)
val Activity.rv_content: RecyclerView get() = findViewById(R.id.rv_content)
val Activity.view_refresh: SmartRefreshLayout get() = findViewById(R.id.view_refresh)
/**
 * view_search is an AppCompatEditText, so it gives editable text, while btn_search is a plain
 * TextView.
 */
val Activity.view_search: AppCompatEditText get() = findViewById(R.id.view_search)
val Activity.btn_search: TextView get() = findViewById(R.id.btn_search)
