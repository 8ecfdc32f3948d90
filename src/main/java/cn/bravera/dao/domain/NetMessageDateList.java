/*
 * Response message whose data is a DataList of count plus items.
 */
package cn.bravera.dao.domain;

public class NetMessageDateList<T> extends BaseNetMessage{
	
	public DataList<T> data;

}
