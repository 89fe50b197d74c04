/*
 * Carries a single string value along with a go-to-next request.
 */
package com.ralreno.bean.event;

public class RegGotoNextEvent {
    public String value;

    public RegGotoNextEvent(String value) {
        this.value = value;
    }
}
