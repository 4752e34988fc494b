/*
 * Turns RequestApi's REST responses into the app's history models. Each call runs on the IO
 * scheduler, is mapped by a private converter, and is then delivered on the main thread as an
 * Observable. The converters never pass null on: every missing string becomes empty, a missing
 * list becomes an empty list, and the page numbers are parsed from text.
 */
package com.belnonia.siaci.data.repository

import com.belnonia.siaci.api.RequestApi
import com.belnonia.siaci.model.RefundRequestHistory
import com.belnonia.siaci.model.RefundRequestHistoryDetailResult
import com.belnonia.siaci.model.RefundRequestHistoryDocument
import com.belnonia.siaci.model.RefundRequestHistoryResult
import com.belnonia.siaci.rest.RestRefundRequestHistoryDetail
import com.belnonia.siaci.rest.RestRefundRequestHistoryList
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Refund request history (pages of requests and request details); results are delivered on the
 * main thread.
 */
class DocumentRepository(private val requestApi: RequestApi) {

    /**
     * One page (1-based) of the history.
     */
    fun getPage(page: Int): Observable<RefundRequestHistoryResult> {
        return requestApi.getRequests(page)
            .map { toHistoryResult(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getDetail(id: String): Observable<RefundRequestHistoryDetailResult> {
        return requestApi.getRequestDetail(id)
            .map { toDetailResult(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Page numbers come as strings; a missing one counts as 0.
     */
    private fun toHistoryResult(rest: RestRefundRequestHistoryList): RefundRequestHistoryResult {
        return RefundRequestHistoryResult(
            currentPage = rest.refundRequestCurrentPage?.toIntOrNull() ?: 0,
            totalPage = rest.refundRequestTotalPages?.toIntOrNull() ?: 0,
            history = rest.refundRequestHistory.orEmpty().map {
                RefundRequestHistory(
                    id = it.refundRequestHistoryId.orEmpty(),
                    number = it.refundRequestHistoryNumber.orEmpty(),
                    status = it.refundRequestHistoryStatus.orEmpty(),
                    date = it.refundRequestHistoryDate.orEmpty(),
                    detail = it.refundRequestHistoryDetail.orEmpty()
                )
            }
        )
    }

    private fun toDetailResult(rest: RestRefundRequestHistoryDetail): RefundRequestHistoryDetailResult {
        // Detail fields map one to one; a null field becomes an empty string, so an absent PDF
        // link shows as "".
        return RefundRequestHistoryDetailResult(
            id = rest.refundRequestHistoryDetailId.orEmpty(),
            number = rest.refundRequestHistoryDetailNumber.orEmpty(),
            status = rest.refundRequestHistoryDetailStatus.orEmpty(),
            statusDate = rest.refundRequestHistoryDetailStatusDate.orEmpty(),
            date = rest.refundRequestHistoryDetailDate.orEmpty(),
            pdf = rest.refundRequestHistoryDetailPdf.orEmpty(),
            documents = rest.refundRequestHistoryDetailDocuments.orEmpty().map {
                // Each attached document keeps its name and link; a null list gives no documents.
                RefundRequestHistoryDocument(name = it.name.orEmpty(), url = it.url.orEmpty())
            }
        )
    }
}
