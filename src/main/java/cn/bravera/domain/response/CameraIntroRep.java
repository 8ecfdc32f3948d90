/*
 * Photographer profile reply: label, summary, avatar, nickname and photo list.
 */
package cn.bravera.domain.response;

public class CameraIntroRep {

    public String EmplLabel;
    public String Summary;
    public String EmplAvator;
    public String[] photo;
	public String NickName;
}
