/*
 * Loads pages of refund request history and single details from the document repository, and
 * publishes each outcome as a Result in LiveData. Every successful page response overwrites the
 * current page and page count, and the next and previous calls check them before asking for a
 * neighbouring page. Subscriptions are collected and cleared with the ViewModel.
 */
package com.belnonia.siaci.refund

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belnonia.siaci.SiaciApplication
import com.belnonia.siaci.data.repository.DocumentRepository as RefundRequestRepository
import com.belnonia.siaci.model.RefundRequestHistoryDetailResult
import com.belnonia.siaci.model.RefundRequestHistoryResult
import io.reactivex.disposables.CompositeDisposable

class RefundViewModel : ViewModel() {

    private val repository: RefundRequestRepository = SiaciApplication.getDocumentRepository()
    val pageResult = MutableLiveData<Result<RefundRequestHistoryResult>>()
    val detailResult = MutableLiveData<Result<RefundRequestHistoryDetailResult>>()
    /**
     * With pageCount at 0, goToNextPage returns false until a page has loaded or setPageCount is
     * called.
     */
    private var currentPage = 1
    private var pageCount = 0

    private val disposables = CompositeDisposable()

    fun setCurrentPage(page: Int) {
        currentPage = page
    }

    fun setPageCount(count: Int) {
        pageCount = count
    }

    /**
     * With currentPage 2 and pageCount 3, this requests page 3 and returns true. currentPage only
     * changes when the response arrives, so calling again before then asks for page 3 once more.
     */
    fun goToNextPage(): Boolean {
        return if (currentPage < pageCount) {
            fetchPage(currentPage + 1)
            true
        } else {
            false
        }
    }

    fun goToPreviousPage(): Boolean {
        return if (currentPage > 1) {
            fetchPage(currentPage - 1)
            true
        } else {
            false
        }
    }

    fun loadPage(page: Int? = null) {
        fetchPage(page ?: currentPage)
    }

    fun loadDetail(id: String) {
        val d = repository.getDetail(id).subscribe({ result ->
            detailResult.value = Result.success(result)
        }, { ex ->
            detailResult.value = Result.failure(ex)
        })
        disposables.add(d)
    }

    private fun fetchPage(page: Int) {
        val d = repository.getPage(page).subscribe(
                { result ->
                    setCurrentPage(result.currentPage)
                    setPageCount(result.totalPage)
                    pageResult.value = Result.success(result)
                },
                { ex ->
                    pageResult.value = Result.failure(ex)
                }
        )
        disposables.add(d)
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes pending subscriptions, so no late result reaches the LiveData fields.
        disposables.clear()
    }

}
