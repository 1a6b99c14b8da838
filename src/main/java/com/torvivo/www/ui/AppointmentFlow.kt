/*
 * Turns a flow of appointment list pages into a flow of appointment lists by collecting upstream
 * through AppointmentFilterCollector, which forwards only non-null lists. Each collect call
 * collects upstream again.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResAppointmentListModel
import com.torvivo.www.net.model.ResAppointmentListPageModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AppointmentFlow(private val upstream: Flow<ResAppointmentListPageModel>)
    : Flow<List<ResAppointmentListModel.RetData.ResultModel.Appointment>> {

    override suspend fun collect(collector: FlowCollector<List<ResAppointmentListModel.RetData.ResultModel.Appointment>>) {
        val unsafe = AppointmentFilterCollector<ResAppointmentListPageModel>(collector)
        upstream.collect(unsafe)
    }
}
