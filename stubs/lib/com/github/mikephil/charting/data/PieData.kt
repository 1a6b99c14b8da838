// A small stand-in for MPAndroidChart's pie data classes, used with charts/PieChart: the slices
// (value and label), their colours, and the data the chart draws.
package com.github.mikephil.charting.data

class PieEntry(val value: Float, val label: String? = null)

class PieDataSet(val entries: List<PieEntry>, val label: String?) {
    /** Slice colours, used in turn; empty means the chart's own palette. */
    var colors: List<Int> = emptyList()
}

class PieData(val dataSet: PieDataSet)
