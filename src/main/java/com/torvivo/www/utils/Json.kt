package com.torvivo.www.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

val GSON: Gson = Gson()

fun Any?.toJson(): String = GSON.toJson(this)

inline fun <reified T> String?.toObject(): T = GSON.fromJson(this, object : TypeToken<T>() {}.type)
