/*
 * Plain holder for one friend row; the adapter flips is_select as the box is ticked, and
 * getDatalist hands the flags back.
 */
package com.milelio.share.logic;

/**
 * 微博好友：显示名、@用的名字、是否选中
 */
public class FriendBeen
{
	/**
	 * false until a tick or a match with the earlier selection.
	 */
	private boolean is_select;
	private String screen_name;
	private String name;

	public boolean isIs_select()
	{
		return is_select;
	}

	public void setIs_select(boolean is_select)
	{
		this.is_select = is_select;
	}

	public String getScreen_name()
	{
		return screen_name;
	}

	public void setScreen_name(String screen_name)
	{
		this.screen_name = screen_name;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}
