package com.torvivo.www.ui.view

import android.content.Context
import android.util.AttributeSet

/** The counter of the technician counts (男/女/不限): from 0 up, a step of 1. */
class Counter1View @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CounterView(context, attrs)
