/*
 * Registration reply: UID, TOKEN, Code, nickname, photo and baby details.
 */
package cn.bravera.domain.response;

public class UserRegisterRep {

    public String BabyGend ;
    public String BabyBirthday ;
    public String Photo;

    public String NickName ;
    public String UID ;
    public String TOKEN ;
    public String Code;
}
