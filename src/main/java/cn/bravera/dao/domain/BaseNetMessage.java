package cn.bravera.dao.domain;

/**
 *
  *接口返回数据的父类，一般不知道接口返回data的数据结构的情况下就用这个接收，
  *一般只有{@link NetMessage} 因为确定data的数据结构，所有才只需要传一个类参数就可以
 */
public class BaseNetMessage {
	
	/**
	 * 1 成功、0 失败
	 */
	public String status;
	
	/**
	 * 返回消息
	 */
	public String msg;
	
}
