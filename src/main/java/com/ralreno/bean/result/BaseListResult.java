/*
 * Generic holder for a result whose payload is a single list of items.
 */
package com.ralreno.bean.result;

import java.util.List;

/**
 * 包含LIST列表的结果数据
 */
public class BaseListResult<T> {

	public List<T> list;

	public List<T> getList() {
		return list;
	}
}
