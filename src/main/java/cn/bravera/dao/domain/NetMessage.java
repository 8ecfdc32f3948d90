package cn.bravera.dao.domain;

/**
 * 有泛型限制功能，所以使用时要注意传入的type要和data数据对应。
 * 接口返回数据的父类，在知道接口返回data的数据结构的情况下就用这个接收，
 * 如果data不返回实体，仅返回String请使用{@link BaseNetMessage} 
 */
public class NetMessage<T> extends BaseNetMessage {
	
	
	/**
	 * 接口返回全部data数据，此类型要和泛型T所定义的数据类型对应。
	 */
	public T data;
}
