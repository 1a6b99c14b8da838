/*
 * The stored login: the user bean saved at login, the store a manager switched to, and the store's
 * settings (getOrgSetList) that the screens read as sysOrgSet.
 */
package com.torvivo.www.net.model

import android.content.Context
import androidx.fragment.app.Fragment
import com.torvivo.www.App
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.getShp

private const val KEY_USER = "key_user"
private const val KEY_ORG = "key_org"

fun getUser(ctx: Context): ResUserBeanModel =
    ctx.getShp().getString(KEY_USER, null)?.let { GSON.fromJson(it, ResUserBeanModel::class.java) } ?: ResUserBeanModel()

fun Fragment.getUser(): ResUserBeanModel = getUser(requireContext())

/** Keeps the bean with the password it was logged in with. */
fun ResUserBeanModel.save(ctx: Context, password: String?) {
    this.password = password
    ctx.getShp().edit().putString(KEY_USER, GSON.toJson(this)).remove(KEY_ORG).apply()
}

fun Context.removeUser() {
    getShp().edit().remove(KEY_USER).remove(KEY_ORG).apply()
    sysOrgSet = null
}

fun Context.isLogin(): Boolean = getUser(this).id.isNotEmpty()

fun Context.getOrg(): RetOrgModel? =
    getShp().getString(KEY_ORG, null)?.let { GSON.fromJson(it, RetOrgModel::class.java) }

fun Context.saveOrg(org: RetOrgModel?) {
    getShp().edit().putString(KEY_ORG, org?.let { GSON.toJson(it) }).apply()
}

/** The store's settings, kept for the app's run once getOrgSetList has answered. */
var sysOrgSet: ResOrgSetModel.RetData? = null

/** A hand-plate store keys its consumption by hand cards instead of rooms. */
fun Context.isHandPlate(): Boolean = sysOrgSet?.isHandPlate == true

fun Fragment.isHandPlate(): Boolean = requireContext().isHandPlate()
