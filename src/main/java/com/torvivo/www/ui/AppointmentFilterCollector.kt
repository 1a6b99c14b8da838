/*
 * Adapts a collector of appointment lists so it can collect page models: each page is unwrapped to
 * its appointment list, and a page with any null level in between is dropped.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResAppointmentListModel
import com.torvivo.www.net.model.ResAppointmentListPageModel

import kotlinx.coroutines.flow.FlowCollector

class AppointmentFilterCollector<T>(private val collector: FlowCollector<List<ResAppointmentListModel.RetData.ResultModel.Appointment>>)
    : FlowCollector<T> {

    override suspend fun emit(value: T) {
        (value as ResAppointmentListPageModel).retData?.resultModel?.appointmentList?.let { collector.emit(it) }
    }
}
