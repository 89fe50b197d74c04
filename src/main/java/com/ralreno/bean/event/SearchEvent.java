/*
 * Asks for a search either by keyword or by page number.
 */
package com.ralreno.bean.event;

public class SearchEvent {
    public String keyword;
    /**
     * Stays -1 when the keyword constructor is used.
     */
    public int page = -1;

    public SearchEvent(String keyword) {
        this.keyword = keyword;
    }
    public SearchEvent(int page) {
        this.page = page;
    }

}
