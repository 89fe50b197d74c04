/*
 * Holds a list of Subject entries, with a nested NetResult subtype that carries the request path
 * as a static value.
 */
package com.ralreno.bean.result;

import com.ralreno.bean.Subject;

import java.util.List;

/**
 * 专题列表返回
 */
public class SubjectListResult {

	public List<Subject> list;

	public static class NetSubjectListResult extends NetResult<SubjectListResult> {

		private static final String interfaceName = "/subject/list";
		public static final int requestMethod = 0;

		/**
		 * Static, and the only way to read the private path, so callers need no instance.
		 */
		public static String getInterfaceName() {
			return interfaceName;
		}
	}

}
