/*
 * Delivers a keyword search result and whether it belongs to the first page.
 */
package com.ralreno.bean.event;

import com.ralreno.bean.result.search.SearchKeywordResult;

public class SearchResultEvent {
    public SearchKeywordResult result;
    public boolean isLoadingFirstPage;

    public SearchResultEvent(SearchKeywordResult result, boolean isLoadingFirstPage) {
        this.result = result;
        this.isLoadingFirstPage = isLoadingFirstPage;
    }

    /**
     * Leaves result null, which signals loading without data.
     */
    public SearchResultEvent(boolean isLoadingFirstPage) {
        this.isLoadingFirstPage = isLoadingFirstPage;
    }
}
