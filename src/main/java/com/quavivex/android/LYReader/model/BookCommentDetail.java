/*
 * Carries a full book review for its detail view: the review text, title and star count, the
 * author's name, icon and VIP mark, counters for replies and support, and the replies as
 * CommentReply items. The reply count, support counters, support state and a few identity fields
 * have setters so they can be adjusted after parsing, while fields such as the user id, source and
 * time are read-only. The detail endpoint address is kept as a static field.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

import java.io.Serializable;
import java.util.List;

public class BookCommentDetail implements Serializable
{

	private static final long serialVersionUID = -744331407911429105L;
	
	/**
	 * A fixed string constant; Gson never reads or writes static fields, so it takes no part in
	 * the JSON.
	 */
	public static final String TAG = "EbookCommentBaen";

    @Expose
    private int id;
    @Expose
    private int bookId;
    @Expose
    private String title;
    @Expose
    private String content;
    @Expose
    private int userId;
    @Expose
    public String createTime;
    @Expose
    private int commentSource;
    @Expose
    public int starsNum;
    @Expose
    private int commentReplyNum;
    @Expose
    private int supportNum;
    @Expose
    private int manualSupportNum;
    @Expose
    public String username;
    @Expose
    private String userIcon;
    /**
     * isVip and isSupport are ints rather than booleans, so callers compare them against the
     * numeric values the server sends.
     */
    @Expose
    private int isVip;
    @Expose
    private int isSupport;
    @Expose
    public UserInfo3 userVo;
	/**
	 * Holds whatever list Gson builds from the JSON. When the key is absent it stays null, so
	 * check it before iterating.
	 */
	@Expose
	private List<CommentReply> commentReplys;

    

	public int getId()
	{
		return id;
	}
	public void setId(int id)
	{
		this.id = id;
	}
	public int getBookId()
	{
		return bookId;
	}
	public void setBookId(int bookId)
	{
		this.bookId = bookId;
	}
	public String getTitle()
	{
		return title;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public String getContent()
	{
		return content;
	}
	public void setContent(String content)
	{
		this.content = content;
	}
	public int getUserId()
	{
		return userId;
	}
	
	public String getUsername()
	{
		return username;
	}
	
	public String getCreateTime()
	{
		return createTime;
	}
	public int getCommentSource()
	{
		return commentSource;
	}
	
	public int getStarsNum()
	{
		return starsNum;
	}
	public int getCommentReplyNum()
	{
		return commentReplyNum;
	}
	public void setCommentReplyNum(int commentReplyNum)
	{
		this.commentReplyNum = commentReplyNum;
	}
	public int getSupportNum()
	{
		return supportNum;
	}
	public void setSupportNum(int supportNum)
	{
		this.supportNum = supportNum;
	}
	public int getManualSupportNum()
	{
		return manualSupportNum;
	}
	public void setManualSupportNum(int manualSupportNum)
	{
		this.manualSupportNum = manualSupportNum;
	}
	public String getUserIcon()
	{
		return userIcon;
	}
	public void setUserIcon(String userIcon)
	{
		this.userIcon = userIcon;
	}
	public int getIsVip()
	{
		return isVip;
	}
	public void setIsVip(int isVip)
	{
		this.isVip = isVip;
	}
	public int getIsSupport()
	{
		return isSupport;
	}
	public void setIsSupport(int isSupport)
	{
		this.isSupport = isSupport;
	}

	public List<CommentReply> getCommentReplys()
	{
		return commentReplys;
	}

	public void setCommentReplys(List<CommentReply> commentReplys)
	{
		this.commentReplys = commentReplys;
	}

	/**
	 * Ends with a slash so the caller appends the review id directly: commentDetailUrl + 42 gives
	 * the base URL followed by /book/comment/detail/42. It is resolved once at class load.
	 */
	public static final String commentDetailUrl = App.getInstance().getBaseUrl()
            + "/book/comment/detail/";
	

}
