/*
 * Re-emits each upstream page's appointment list; collecting this flow collects the upstream.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResAppointmentListModel
import com.torvivo.www.net.model.ResAppointmentListPageModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

//预约列表流
class AppointmentListFlow(private val upstream: Flow<ResAppointmentListPageModel>
):Flow<List<ResAppointmentListModel.RetData.ResultModel.Appointment>>{
    override suspend fun collect(collector: FlowCollector<List<ResAppointmentListModel.RetData.ResultModel.Appointment>>) {
        upstream.collect {
            // A null at any step of this chain skips that page rather than emitting an empty list.
            it.retData?.resultModel?.appointmentList?.let { list->collector.emit(list) }
        }
    }
}
