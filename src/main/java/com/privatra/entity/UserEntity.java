/*
 * Plain holder of one user's account, profile, balance and login-token fields, all public and
 * mutable, with no methods.
 */
package com.privatra.entity;

public class UserEntity {
	public int ID;
	public String nickname ;
	public String Name;
	public String LoginName;
	public String Email;//Email地址
	public String Title;
	public String LastLoginIp;
	public String QQ;
	public String QQID;
	public String Password;
	public int CityId;
	public int ProvinceId;
	public int Money;
	public int Gold;
	public String AboutMe;//个人简介
	public int ShelfNum;//书架的数量
	public int RoleID;
	public boolean IsLoginToday;
	public int TodayVoteTime;
	public int Level;//等级
	public String FavoriteBook;//收藏夹的书籍
	public String FavoriteAuthor;//收藏夹的作者
	public String BaiduID;
	public String BaiduRefreshToken;
	public String BaiduAccessToken;
	public int NewMessageNum;//消息数
	/**
	 * status is the only field with an explicit initializer; the rest start at Java defaults of 0,
	 * false or null.
	 */
	public int status = 0;
	public String usercode;
	public String message;
	public String url;
	public String AvatarUrl;

}
