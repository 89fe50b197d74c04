/*
 * A Volley request filter that selects the queued requests whose tag equals the stored one.
 */
package com.ralreno.image.config;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

final class TagRequestFilter implements RequestQueue.RequestFilter{
	final Object tag;
    TagRequestFilter(Object tag) {
    	this.tag = tag;
    }
	@Override
	public boolean apply(Request<?> request) {
		// Calls equals on the stored tag, so that tag must not be null; untagged requests never
		// match.
		return tag.equals(request.getTag());
	}
}
