/*
 * Response message whose data is a plain list of T.
 */
package cn.bravera.dao.domain;

import java.util.ArrayList;

public class NetMessageArray<T> extends BaseNetMessage {

	/**
	 * 返回条目
	 */
	public ArrayList<T> data;
}
