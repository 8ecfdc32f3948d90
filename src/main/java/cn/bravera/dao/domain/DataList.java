/*
 * One page of results: a total count string plus items.
 */
package cn.bravera.dao.domain;

import java.util.ArrayList;

public class DataList<T> {
	/**
	 * 条目总数
	 */
	public String Count;

	public ArrayList<T> List;
}
