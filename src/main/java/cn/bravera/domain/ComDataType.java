package cn.bravera.domain;

/**
 * 用于控制 调用上 是否 内存控制,是否更新ui
 */
public class ComDataType {
	/**
	 * Starts false; ShouyeData.loadData sets it true before each request.
	 */
	public boolean updataUi = false;   //是否更新Ui
	/**
	 * The parameters default to empty strings, not null.
	 */
	public String firstParam="";		  //第一个参数  如 { 频道id /主分类id/ 专题id }
	public String secondParam="";		  //第二个参数  如 { 城市id }
	public String third="";             //第三个参数
	
}
