/*
 * 切换门店: the stores whose reports the manager may read (getChainOrgReportAuthList, kept by
 * ReportAuthRepository), those granting the given report code when one is given. The store tapped
 * is saved as getOrg(), which every report request then names, and handed to the caller.
 */
package com.torvivo.www.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.torvivo.www.R
import com.torvivo.www.net.model.RetOrgModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.saveOrg
import com.torvivo.www.repository.ReportAuthRepository
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.launch

class SwitchOrgActivity : BaseActionbarActivity(R.layout.simple_rv_vertical) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activitySwitchOrg = this
        setTitleActivity("切换门店")
        val code = intent.getStringExtra(KEY_CODE)
        val current = getOrg()?.orgId ?: getUser(this).orgId
        lifecycleScope.launch {
            val orgs = ReportAuthRepository.shared().getReportOrgAuth(me).orEmpty()
                .filter { code == null || it.authCodeList?.contains(code) == true }
            adapterCreate(R.layout.picker_item_layout_org, orgs) {
                onHasItem {
                    setText(R.id.item_name, orgName.getOe())
                    setTextColor(R.id.item_name, Color.parseColor(if (orgId == current) "#3D31DE" else "#9B9B9B"))
                }
                onItemClick {
                    saveOrg(item)
                    onSwitch?.invoke(item)
                    onSwitch = null
                    finish()
                }
            }.withRecyclerView(findViewById(R.id.simple_rv_vertical)).withEmptyLayout(R.layout.empty_data_img2)
        }
    }

    override fun onDestroy() {
        if (activitySwitchOrg === this) {
            activitySwitchOrg = null
            onSwitch = null
        }
        super.onDestroy()
    }

    companion object {
        private const val KEY_CODE = "key_code"

        /** The store list on screen, if any. */
        var activitySwitchOrg: SwitchOrgActivity? = null

        private var onSwitch: ((RetOrgModel?) -> Unit)? = null

        /** Opens the store list (an open one closes first); block gets the store picked. */
        fun launch(ctx: Context, code: String? = null, block: ((RetOrgModel?) -> Unit)? = null) {
            activitySwitchOrg?.finish()
            activitySwitchOrg = null
            onSwitch = block
            ctx.startActivity(Intent(ctx, SwitchOrgActivity::class.java).putExtra(KEY_CODE, code))
        }
    }
}
