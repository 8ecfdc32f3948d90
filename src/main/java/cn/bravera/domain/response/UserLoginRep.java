/*
 * Login reply: user ID, token, nickname, photo, baby details, voucher state and CashBalance.
 */
package cn.bravera.domain.response;

public class UserLoginRep {
    public String BabyBirthday;
    public String Photo;
	public String BabyGend;
	public String BabyName;
	public String ID;
	public String token;
	public String NickName;
	/**
	 * 代金券 0.没领去 1. 使用过了
	 */
	public String voucher; 
	public String CashBalance;
}
