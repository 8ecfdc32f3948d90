/*
 * Photo size, full and thumbnail images, plus an isCheck selection flag.
 */
package cn.bravera.domain;

public class Photo {

	public String Width;
	public String Height;
	public String Photo;
	public String PhotoThumb;// 缩略图
	
	public boolean isCheck = false;//注意，这个数据不来自服务器
}
