/*
 * Keeps the local bookmark table (BookMarkDB) and group table (GroupInfoDB) in step with the
 * server's bookmark and system-mark endpoints. Callers use the one shared instance from
 * getInstance. The user-tag methods (upload, remove, fetch and sync) queue asynchronous Volley
 * requests, and their listener callbacks write the results back to the database. syncSystemMarks
 * and pullSystemMarksAsync run on a new thread and block on a RequestFuture for each call.
 * syncSystemMarks sends local-only groups first, then pending deletions, then pending additions,
 * and finally calls pullSystemMarks, which reconciles local marks and groups against the server's
 * lists.
 */
package com.quavivex.android.LYReader.bookmark;

import android.text.TextUtils;

import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.StringRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.model.BookGroup;
import com.quavivex.android.LYReader.model.BookGroup2;
import com.quavivex.android.LYReader.model.BookMarkResult;
import com.quavivex.android.LYReader.model.BookMarkWrapper;
import com.quavivex.android.LYReader.model.CommonResultInfo;
import com.quavivex.android.LYReader.model.MarkList;
import com.quavivex.android.LYReader.model.ShelfBook;
import com.quavivex.android.LYReader.model.SystemMark;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.db.BookMarkDB;
import com.quavivex.android.LYReader.db.GroupInfoDB;
import com.quavivex.android.LYReader.util.RequestParamsBuilder;
import com.quavivex.android.LYReader.util.JsonModel;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class SyncBookMarkModel {
	private static final String TAG = SyncBookMarkModel.class.getSimpleName();
	
	/**
	 * Created lazily by getInstance. The constructor is private, so this is the only instance the
	 * class hands out.
	 */
	private static SyncBookMarkModel sInstance;
	
	private SyncBookMarkModel(){
	
	}
	
	/**
	 * Synchronized so that two threads making the first call at the same time cannot each create
	 * an instance.
	 */
	public static synchronized SyncBookMarkModel getInstance(){
		if (sInstance == null){
			sInstance = new SyncBookMarkModel();
		}
		
		return sInstance;
	}
	
	/**
	 * Returns true when BookMarkDB finds any stored row for this user and content, and false when
	 * the lookup yields null.
	 */
	public boolean hasBookMark(String contentId, String userId){
		ShelfBook bookMark = BookMarkDB.getInstance(App.getInstance()).
					findFirstByContent(userId, contentId);
		
		if (bookMark == null){
			return false;
		} 
		
		return true;
	}
	
	/**
	 * 将书签上传到云端 
	 * @param bookMark
	 */
	public void uploadBookMark(final ShelfBook bookMark){
		// A null bookmark sends no request and changes nothing.
		if (bookMark != null){
			String urlString = App.getInstance().getBaseUrl() + "/userBookTag";
			
			// POSTs the bookmark's parameters to /userBookTag. The response carries the server's
			// tag id, which the listener copies onto the same ShelfBook object before writing it
			// through clearBookmark.
			GsonRequest<BookMarkWrapper> request = new GsonRequest<BookMarkWrapper>(Request.Method.POST, 
				urlString, BookMarkWrapper.class, new Response.Listener<BookMarkWrapper>(){
					@Override
					public void onResponse(BookMarkWrapper response) {
						handleBookTag(response);
					}
					
					public void handleBookTag(BookMarkWrapper bookTag){
						if (bookTag == null ){
							return ;
						} 
						
						if (bookTag == null){
							return;
						}
						
						//更新书签数据
						if (bookMark.getBookmarkType() == 0){
							ShelfBook tmp = BookMarkDB.getInstance(App.getInstance()).
									findFirstByContent(bookMark.getContentID(), bookMark.getUserID());
							if (tmp != null){
								bookMark.setBookmarkID(bookTag.getTagId());
								bookMark.setStatus(1);
								BookMarkDB.getInstance(App.getInstance()).clearBookmark(bookMark);
							} else {
								bookMark.setBookmarkID(bookTag.getTagId());
								bookMark.setStatus(1);
								BookMarkDB.getInstance(App.getInstance()).clearBookmark(bookMark);
							}
						} else {
							bookMark.setBookmarkID(bookTag.getTagId());
							bookMark.setStatus(1);
							BookMarkDB.getInstance(App.getInstance()).clearBookmark(bookMark);
						}
					}
				}, new Response.ErrorListener(){

					// A failed upload is ignored, and the local row is left as it was.
					@Override
					public void onErrorResponse(VolleyError error) {
					
					}
			});
			
			request.addParams(RequestParamsBuilder.buildBookTagParams(bookMark.getUserID(), bookMark));
					
			Volley.getInstance().request(request);
		}
	}
	
	public void removeBookMark(ShelfBook bookMark){
		if (bookMark != null){
			// A bookmark without a server id is replaced by its stored row, which may carry the id
			// that the server assigned earlier.
			if (TextUtils.isEmpty(bookMark.getBookmarkID())){
				bookMark = BookMarkDB.getInstance(App.getInstance()).
						findBookmark(bookMark);
			}
			
			String markId = bookMark.getBookmarkID();
			
			// With still no server id, the bookmark never reached the server, so only the local
			// row is deleted and no request is sent.
			if (TextUtils.isEmpty(markId)) {
				BookMarkDB.getInstance(App.getInstance()).deleteBookmark(bookMark);
				return;
			} 
			
			String urlString = App.getInstance().getBaseUrl() + "/userBookTag/" + markId;
			
			// The anonymous listener can only capture a final variable, and bookMark may have been
			// reassigned above, so the resolved row is copied here.
			final ShelfBook deleteTarget = bookMark;
			GsonRequest<CommonResultInfo> request = 
				new GsonRequest<CommonResultInfo>(Request.Method.POST, urlString, 
				CommonResultInfo.class, new Response.Listener<CommonResultInfo>() {
					
					@Override
					public void onResponse(CommonResultInfo response) {
						handleResult(response);
					}
					
					public void handleResult(CommonResultInfo result){
						if (null == result) {
							return;
						}
						
						// The local row is deleted only when the server reports success. A null
						// result or a failure keeps the row.
						if (result.isSuccess()){
							BookMarkDB.getInstance(App.getInstance()).deleteBookmark(deleteTarget);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
			
			request.addParams(RequestParamsBuilder.buildTagIdParams(markId));
			
			Volley.getInstance().request(request);
		}
	}
	

	public void fetchBookTags(final String userId, final String contentId){
		if (TextUtils.isEmpty(userId)){
			return ;
		}
		
		String urlString = null;
		Map<String, String> params = null;
		
		// With a content id, only that book's tags are queried. Without one, all of the user's
		// tags are queried, passing "0" and "2147483647" (Integer.MAX_VALUE) as the two extra
		// query values.
		if (!TextUtils.isEmpty(contentId)){
			urlString = App.getInstance().getBaseUrl() + "/userBookTag/bookTags";
			params = RequestParamsBuilder.buildTagQueryParams(userId, contentId, null, null);
		} else {
			urlString = App.getInstance().getBaseUrl() + "/userBookTag/userTags";
			params = RequestParamsBuilder.buildTagQueryParams(userId, null, "0", "2147483647");
		}
		
		GsonRequest<BookMarkWrapper[]> request = new GsonRequest<BookMarkWrapper[]>(Request.Method.GET, urlString, BookMarkWrapper[].class, new Response.Listener<BookMarkWrapper[]>() {

			@Override
			public void onResponse(BookMarkWrapper[] response) {
				handleWrappers(response);
			}
			
			public void handleWrappers(BookMarkWrapper[] wrappers){
				if (null == wrappers){
					return;
				}
				
				if (wrappers.length <= 0){
					return;
				}
				
				List<BookMarkWrapper> bookMarkList = Arrays.asList(wrappers);
				
				ArrayList<ShelfBook> list = new ArrayList<ShelfBook>();
				
				BookMarkWrapper tmp = null;
				
				for (Iterator<BookMarkWrapper> iterator = bookMarkList.iterator(); iterator.hasNext();) {
					tmp = iterator.next();
					list.add(tmp.getBookMark());
				}
				
				// Each downloaded bookmark is stored as type 1 with status 1 and not soft-deleted.
				// A missing user id is filled with the requested userId, and insertIfAbsent
				// decides whether a row is added.
				for (ShelfBook b : list){
					b.setBookmarkType(1);
					b.setStatus(1);
					b.setSoftDelete(0);
					
					if (TextUtils.isEmpty(b.getUserID())){
						b.setUserID(userId);
					}
					
					BookMarkDB.getInstance(App.getInstance()).insertIfAbsent(b);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		
		request.addParams(params);
		
		Volley.getInstance().request(request);
	}
	
	/**
	 * 同步用户书签与云端
	 * @param listener
	 */
	public void syncBookMarks(final String userId, final String userBookTagName, final Runnable listener) {
		if (TextUtils.isEmpty(userId)){
			return;
		}
		
		// Held through a SoftReference, so the pending request does not keep the callback strongly
		// reachable. If the callback is collected before the response arrives, it is simply not
		// run.
		final SoftReference<Runnable> listenerRef = new SoftReference<Runnable>(listener);
		
		List<ShelfBook> bookMarkList = null;
		
		// With a tag name, only the rows returned by findDeletedByContent are synced. Otherwise
		// every row of the user is sent.
		if (!TextUtils.isEmpty(userBookTagName)){
			bookMarkList = BookMarkDB.getInstance(App.getInstance()).findDeletedByContent(userId, userBookTagName);
		} else {
			bookMarkList = BookMarkDB.getInstance(App.getInstance()).findAllByUser(userId, null);
		}
		
		if (bookMarkList != null){
			final List<BookMarkWrapper> wrappers = new ArrayList<BookMarkWrapper>();
			ShelfBook bookMark = null;
			for (int i = 0; i < bookMarkList.size(); i++) {
				bookMark = bookMarkList.get(i);
				
				// A soft-deleted row that never got a server id has nothing to delete remotely, so
				// it is removed locally and left out of the request.
				if (bookMark.getSoftDelete() == 1 && TextUtils.isEmpty(bookMark.getBookmarkID())){
					BookMarkDB.getInstance(App.getInstance()).deleteBookmark(bookMark);
					continue;
				}
				
				// The index is the wrapper's position in wrappers, taken before the add. For
				// example, if the second of three rows is skipped above, the two wrappers get
				// indices 0 and 1, and the server's reply is matched back through these numbers.
				BookMarkWrapper wrapper = new BookMarkWrapper(bookMark, wrappers.size(), bookMark.getUserID());
				
				wrappers.add(wrapper);
			}
			
			// When nothing is left to send, no request is made and the listener is not run.
			if (wrappers.size() <= 0){
				return;
			}
			
			String urlString = App.getInstance().getBaseUrl() + "/userBookTag/sync";
			GsonRequest<BookMarkWrapper[]> request = new GsonRequest<BookMarkWrapper[]>(
				Request.Method.POST, urlString, BookMarkWrapper[].class,
				new Response.Listener<BookMarkWrapper[]>() {

					@Override
					public void onResponse(BookMarkWrapper[] bookTags) {
						handleWrappers(bookTags);
					}

					public void handleWrappers(BookMarkWrapper[] bookTags) {
						if (bookTags == null) {
							return;
						}

						if (bookTags.length <= 0) {
							return;
						}

						List<BookMarkWrapper> responseWrappers = Arrays.asList(bookTags);
						BookMarkWrapper wrapper = null;

						for (int i = 0; i < responseWrappers.size(); i++) {
							wrapper = responseWrappers.get(i);
							int index = wrapper.getIndex();
							// The index echoed by the server must be a valid position in the
							// request list. get would throw IndexOutOfBoundsException for any
							// other value.
							BookMarkWrapper requestWrapper = wrappers.get(index);
							// Only entries the server marks "true" change local data. A request
							// entry with status "delete" removes its row, and any other entry
							// stores the returned id with status 1. Entries with any other reply
							// status are left pending.
							if (wrapper.getStatus().equals("true")) {
								// 服务端处理成功
								if (requestWrapper.getStatus().equals("delete")) {
									BookMarkDB.getInstance(App.getInstance())
											.deleteBookmark(requestWrapper.getBookMark());
								} else {
									ShelfBook b = requestWrapper.getBookMark();
									b.setBookmarkID(wrapper.getBookmarkId());
									b.setUserID(userId);
									b.setStatus(1);
									BookMarkDB.getInstance(App.getInstance()).
												clearBookmark(b);
								}
							}
						}
						
						// The callback runs once, after every reply entry has been handled, and
						// only when a non-empty reply array arrived.
						Runnable l = listenerRef.get();
						
						if (null != l){
							l.run();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
				});
			
			request.addParams(RequestParamsBuilder.buildSyncParams(wrappers));
			
			Volley.getInstance().request(request);
		}
	}
	

	/**
	 * 同步系统书签列表
	 * @param userId
	 */
	public void syncSystemMarks(final String userId){
		
		if (TextUtils.isEmpty(userId)){
			return;
		}
		
		// Runs on its own thread because every future.get() below blocks until that request
		// finishes.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				//处理未同步的分组
				List<BookGroup> groups = GroupInfoDB.getInstance().queryGroups(userId);
				if (groups != null){
					for (BookGroup g : groups) {
						// A group id of zero or less marks a group created only locally. Such
						// groups are POSTed first, so that the pending marks read afterwards
						// already carry the server's group id.
						if (g.groupId <= 0){
							String url = App.getInstance().getBaseUrl() + "/systemMarkGroup";
							
							RequestFuture<String> future = RequestFuture.newFuture();
							
							StringRequest httpReq = new StringRequest(Request.Method.POST, url, RequestParamsBuilder.buildGroupParams(userId, g.groupName), future, future);
							
							Volley.getInstance().request(httpReq);
							
							try {
								String jsonTxt = future.get();
								
								if (TextUtils.isEmpty(jsonTxt)){
									continue;
								} else {
									BookMarkResult rs = JsonModel.parseObject(jsonTxt, BookMarkResult.class);
									
									if (rs == null){
										continue;
									} else {
										//添加服务分组，修改本地数据中groupId值为服务端的groupId
										int groupId = rs.groupId;
										// Only a positive server id is applied, to both the group
										// table and the bookmarks that referenced the old local
										// id. Otherwise the group keeps its local id and is sent
										// again on the next run.
										if (groupId > 0){
											GroupInfoDB.getInstance().updateGroupId(userId, groupId, g.groupId);
											BookMarkDB.getInstance(App.getInstance()).updateGroup(userId, g.groupId, groupId);
										}
									}
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (ExecutionException e) {
								e.printStackTrace();
							}
						}
					}
				}
				
				
				List<ShelfBook> pendingBookMarks = BookMarkDB.getInstance(App.getInstance()).findPendingByUser(userId);
				
				List<ShelfBook> pendingAdd = new ArrayList<ShelfBook>();
				List<ShelfBook> pendingDelete = new ArrayList<ShelfBook>();
				
				// Soft-deleted rows without a server id are removed locally. Those with one are
				// queued for deletion on the server, and rows that are not soft-deleted are queued
				// for adding. Rows with an empty content id go in neither queue.
				for (int i = 0; i < pendingBookMarks.size(); i++) {
					ShelfBook b = pendingBookMarks.get(i);
					
					if (b.getSoftDelete() == 1){
						if (TextUtils.isEmpty(b.getBookmarkID())){
							BookMarkDB.getInstance(App.getInstance()).
								removeBookmarkByContent(b);
						} else {
							if (!TextUtils.isEmpty(b.getContentID())){
								pendingDelete.add(b);
							}
						}
					} else {
						if (!TextUtils.isEmpty(b.getContentID())){
							pendingAdd.add(b);
						}
					}
				}
				
				if (pendingDelete.size() > 0){
					for (ShelfBook b : pendingDelete) {
						// One batchDelete request is sent per bookmark, each with a single-element
						// id array.
						String bookmarkIds[] = new String[1];
						bookmarkIds[0] = b.getBookmarkID();
						String urlString = App.getInstance().getBaseUrl() + "/systemMark/batchDelete?"
								+ RequestParamsBuilder.buildBatchDeleteQuery(userId, bookmarkIds);
						
						RequestFuture<String> future = RequestFuture.newFuture();
						
						StringRequest httpReq = new StringRequest(urlString, future, future);
						
						Volley.getInstance().request(httpReq);
						
						try {
							String jsonTxt = future.get();
							
							if (TextUtils.isEmpty(jsonTxt)){
								continue;
							} else {
								CommonResultInfo rs = JsonModel.parseObject(jsonTxt, CommonResultInfo.class);
								boolean deleteLocal = false;
								
								if (rs != null){
									deleteLocal = rs.isSuccess();
								}
								
								// The local row is removed only when the server reports success. A
								// failed or unparsable reply leaves it pending for the next run.
								if (deleteLocal){
									BookMarkDB.getInstance(App.getInstance()).
										removeBookmarkByContent(b);
								}
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						} catch (Exception e) {
							Debugs.i(TAG, "SyncSysBookMarkListModel exception occur>> " + e.toString());
						}
					}
				}
				
				if (pendingAdd.size() > 0){
					for (ShelfBook b : pendingAdd) {
						//跳过other来源的书签，不同步
						if("other".equals(b.getBuilder()))
							continue;
						
						// Code 0 in the reply means the mark was stored. The row then takes the
						// returned id, status 1 and softDelete 0, and is saved through
						// upsertWithDefaults.
						String urlString = App.getInstance().getBaseUrl() + "/systemMark/addOrUpdate";
						
						RequestFuture<String> future = RequestFuture.newFuture();
						StringRequest httpReq = new StringRequest(Request.Method.POST, urlString, 
								RequestParamsBuilder.buildSystemMarkParams(b.getUserID()+"", b, b.groupId, "1"), future, future);
						
						Volley.getInstance().request(httpReq);
						
						try {
							String jsonTxt = future.get();
							
							if (TextUtils.isEmpty(jsonTxt)){
								continue;
							} else {
								BookMarkResult result = JsonModel.parseObject(jsonTxt, BookMarkResult.class);
								if (result != null){
									if (result.getCode() == 0){
										b.setBookmarkID(result.getBookMarkId());
										b.setStatus(1);
										b.setSoftDelete(0);
										BookMarkDB.getInstance(App.getInstance()).upsertWithDefaults(b);
									}
								}
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						} catch (Exception e) {
							Debugs.i(TAG, "SyncSysBookMarkListModel exception occur>> " + e.toString());
						}
					}
				}
				
				// Runs last, on the same thread, so the download reflects the groups, deletions
				// and additions just sent.
				pullSystemMarks(userId);
			}
		}).start();
	}
	
	/**
	 * Returns true when some server mark's id equals the local bookmark id. A local mark with an
	 * empty user id or bookmark id never matches, so the result for it is false even when the list
	 * is non-empty.
	 */
	private boolean containsMark(List<SystemMark> list, ShelfBook localMark){
		if (list == null || localMark == null){
			return false;
		}
		
		for (Iterator<SystemMark> iterator = list.iterator(); iterator.hasNext();) {
			SystemMark mark = iterator.next();
			
			if (TextUtils.isEmpty(localMark.getUserID()) || TextUtils.isEmpty(localMark.getBookmarkID())){
				continue;
			}
			
			if (localMark.getBookmarkID().equals(mark.getMarkId())){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 拉取系统书签
	 * @param userId
	 */
	private void pullSystemMarks(String userId){
		
		List<ShelfBook> bookMarkList = null;
		
		BookMarkDB.getInstance(App.getInstance()).hasUserBookmarks(userId);
		
		//拉取云端系统书签列表
		String urlString = App.getInstance().getBaseUrl() + "/systemMark/query?" + RequestParamsBuilder.buildSystemMarkQuery(userId, "1");
		
		RequestFuture<String> future = RequestFuture.newFuture();
		StringRequest httpReq = new StringRequest(urlString, future, future);
		
		Volley.getInstance().request(httpReq);
		ArrayList<SystemMark> sysMarksList = null;
		// If the query fails or returns empty text, sysMarksList stays null. The whole mark
		// reconciliation below is then skipped, and local marks are kept.
		try {
			String jsonTxt = future.get();
			if (!TextUtils.isEmpty(jsonTxt)) {
				sysMarksList = (ArrayList<SystemMark>) JsonModel.parseList(jsonTxt, SystemMark.class);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
		List<ShelfBook> deleteList = new ArrayList<ShelfBook>();
		ShelfBook tmp = null;
		
		bookMarkList = BookMarkDB.getInstance(App.getInstance()).
				findNonOtherBuilder(userId, null);
		
		if (sysMarksList != null){
			if (bookMarkList != null){
				// Local marks the server no longer lists are collected for removal. Rows with
				// status -1 or softDelete 1 are spared, since they are still pending.
				for (ShelfBook item : bookMarkList) {
					if (!containsMark(sysMarksList, item)){
						if (item.getStatus() != -1
							&& item.getSoftDelete() != 1){
							
							deleteList.add(item);
						}
					}
				}
			}
			
			if (sysMarksList.size() > 0) {
				for (SystemMark sysMark : sysMarksList) {
					// Each server mark is rebuilt as a type-0 bookmark with status 1 and builder
					// "quavivex". A book type of "0" is kept, and any other value, including null,
					// becomes "1". mergeBookmarkIfNotDeleted then applies it.
					tmp = new ShelfBook();
					tmp.setStatus(1);
					tmp.setContentID(sysMark.getContentId());
					tmp.setBookmarkType(0);
					tmp.setBookmarkID(sysMark.getMarkId());
					tmp.setContentName(sysMark.getContentName());
					tmp.setLogoUrl(sysMark.getLogoUrl());
					tmp.setUserID(userId);
					tmp.setIsRecentRead(sysMark.getIsRecentRead());
					tmp.setBuilder("quavivex");
					if("0".equals(sysMark.getBookType()))
						tmp.setBookType("0");
					else
						tmp.setBookType("1");
					
					BookMarkDB.getInstance(App.getInstance()).
						mergeBookmarkIfNotDeleted(tmp);
				}
			}
			
			// Removal happens only after all server marks have been merged.
			for (ShelfBook item : deleteList) {
				BookMarkDB.getInstance(App.getInstance()).removeBookmarkByContent(item);
			}
		}
		
		//拉取分组信息
		ArrayList<BookGroup2> groupList = null;
		
		urlString = App.getInstance().getBaseUrl() + "/systemMarkGroup/queryAll?" + RequestParamsBuilder.buildGroupQueryAll(userId, "1");
		
		future = RequestFuture.newFuture();
		httpReq = new StringRequest(urlString, future, future);
		
		Volley.getInstance().request(httpReq);
		
		try {
			String jsonTxt = future.get();
			
			if (!TextUtils.isEmpty(jsonTxt)){
				groupList = (ArrayList<BookGroup2>) JsonModel.parseList(jsonTxt, BookGroup2.class);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
		// A failed group query leaves the group table untouched. Otherwise the table is cleared
		// first and rebuilt from the server list.
		if(groupList != null) {
			//同步分组信息
			//先去除旧的group
			GroupInfoDB.getInstance().clearGroups();
			
			if(groupList.size() > 0) {
				//同步分组下的典籍信息
				List<String> groupBooks = new ArrayList<String>();
				
				for(BookGroup2 g : groupList) {
					// Groups whose isDefault is 0 are deleted locally and skipped. Groups with no
					// books are not inserted either.
					if(g.isDefault == 0) {
						GroupInfoDB.getInstance().deleteGroup(g.groupId);
						
						continue;
					}
					
					if(g.bookTotal <= 0)
						continue;
					
					BookGroup bookGroup = new BookGroup();
					
					bookGroup.groupId = g.groupId;
					bookGroup.groupName = g.groupName;
					bookGroup.defaultType = g.isDefault;
					bookGroup.createTime = g.createTime;
					bookGroup.setUserID(userId);
					// The number after the marker text becomes unNameNumber. For example, a name
					// ending in the marker followed by "3" parses to 3. A name with nothing or
					// non-digits after the marker throws, and the catch leaves the field at its
					// default.
					if(!TextUtils.isEmpty(g.groupName) && g.groupName.contains("未命名分组")) {
						String tmpStr = "未命名分组";
						try {
							bookGroup.unNameNumber = Integer.parseInt(
									g.groupName.substring(g.groupName.indexOf(tmpStr) + tmpStr.length()));
						} catch (Exception e) {
						}
					}
					
					GroupInfoDB.getInstance().insertGroup(bookGroup);
					
					// Each group's marks are fetched synchronously. Every mark's content id is
					// moved to this group and recorded in groupBooks.
					urlString = App.getInstance().getBaseUrl() + "/systemMarkGroup/" + g.groupId + "?"
							+ RequestParamsBuilder.buildGroupQuery(userId, g.groupId, "1");
					
					future = RequestFuture.newFuture();
					httpReq = new StringRequest(urlString, future, future);
					
					Volley.getInstance().request(httpReq);
					
					MarkList markList = null;
					
					try {
						String jsonTxt = future.get();
						
						if (!TextUtils.isEmpty(jsonTxt)){
							markList = JsonModel.parseObject(jsonTxt, MarkList.class);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					
					List<SystemMark> markListTmp = null;
					
					// A missing, unparsable or empty mark list leaves this group's books
					// unassigned, so they may fall to the default group below.
					if (markList != null && (markListTmp = markList.systemMarks) != null && markListTmp.size() > 0) {
						for (SystemMark mark : markListTmp) {
							BookMarkDB.getInstance(App.getInstance()).updateGroupId(userId, mark.getContentId(), g.getGroupId());
							groupBooks.add(mark.getContentId());
						}
					}
				}
				
				// Runs only when at least one group returned marks. Local marks found in no group,
				// excluding those just queued for removal, are moved to the default group id.
				// removeAll works here because deleteList holds the same objects as bookMarkList.
				if(groupBooks.size() > 0) {
					bookMarkList.removeAll(deleteList);
					
					for (ShelfBook b : bookMarkList) {
						if (!groupBooks.contains(b.getContentID())){
							BookMarkDB.getInstance(App.getInstance())
							.updateGroupByContent(userId, b.getContentID(), GroupInfoDB.getInstance().getDefaultGroupId(), b.getStatus());
						}
					}
				}
			}
		}
	}
	
	/**
	 * An empty user id returns at once. Otherwise the pull runs on a new thread, because
	 * pullSystemMarks blocks on each request.
	 */
	public void pullSystemMarksAsync(final String userId){
		if (TextUtils.isEmpty(userId)){
			return;
		}
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				pullSystemMarks(userId);
			}
		}).start();
	}
}
