/* Part of the backend stand-in (see BackendServer): reading circles and their topics
 * (model/CircleHomeData, model/ReadcircleList, model/PopularItem, model/BookItem,
 * model/CommentPageResult, model/ReadCircleTopicDetail), the topic page the app's WebView shows,
 * and following a user (model/UserAttentionResult). */
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import backend.BackendServer.Routes;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the reading-circle routes from the in-memory Store: register binds each path to a static
 * handler, and the handler looks up users, circles and topics by id. It then filters and sorts the
 * store's lists, newest createTime first or most followers first, pages them with Store.page and
 * shapes them with pageResult, popularItem and topicDetail into ordered maps that Reply.ok
 * answers. The handlers for joining, praise, posting, comments and deleting change the Store's
 * lists in place, so later reads see those changes. Unknown users, circles or topics give
 * Reply.notFound, except in saveTopic, which answers status 1 with a message. topicPage builds its
 * HTML by hand, escaping text with esc and embedding values with Gson, and its scripts post back
 * to this class's own routes under the prefix the page was served from.
 */
public class CircleApi {

	public static void register(Routes routes, final Store store) {
		// ReadcircleFragment.requestDatas: /readcircle/readcircle/indexNew/{userId}
		routes.on("GET", "/readcircle/readcircle/indexNew/{userId}", call -> indexNew(store, call));
		// ReadcircleListActivity, ReadingCircleActivity: a circle (BookItem) and a page of its topics
		routes.on("GET", "/readcircle/readcircle/query/{id}", call -> query(store, call));
		// ArticleReleaseActivity: the circles the user joined; ArticleReleaseActivity2: every circle
		routes.on("GET", "/readcircle/readcircle/add/{userId}", call -> joined(store, call));
		routes.on("GET", "/readcircle/readcircle/list", call -> list(store, call));
		// ReadingCircleActivity: join / quit (userId, readcircleId)
		routes.on("POST", "/readcircle/add/save", call -> join(store, call, true));
		routes.on("POST", "/readcircle/add/delete", call -> join(store, call, false));
		// the lists' praise: userId, resourceType 1, resourceId (a topic)
		routes.on("POST", "/readcircle/zan/save", call -> zan(store, call));
		// both editors: multipart topicPic, picFiles..., readcircleId, userId, title, content [, resourceId, resourceType]
		routes.on("POST", "/readcircle/topic/save", call -> saveTopic(store, call));
		routes.on("GET", "/readcircle/topic/query/{id}", call -> topic(store, call));
		// ArticlesReleasedActivity / OtherArticlesReleasedActivity: a user's topics (?start&count[&fromUserId])
		routes.on("GET", "/readcircle/topic/list/{userId}", call -> userTopics(store, call));
		routes.on("POST", "/readcircle/topic/delete", call -> deleteTopic(store, call));
		// ArticleDetailActivity's WebView: the topic page, and the comment its form posts
		routes.on("GET", "/views/app/readcircle/topic.html", call -> topicPage(store, call));
		routes.on("POST", "/readcircle/comment/save", call -> comment(store, call));
	}

	/** {readcircle: BookItem, total, size, datas}: the circle's topics newest first, [start, start + count). */
	static Reply query(Store store, Call call) {
		Store.Circle c = store.circle(Store.toInt(call.var("id"), -1));
		if (c == null) {
			return Reply.notFound(call, "readcircle " + call.var("id"));
		}
		Store.User viewer = store.user(call.param("userId"));
		List<Store.Topic> topics = new ArrayList<Store.Topic>();
		for (Store.Topic t : store.topics) {
			if (t.readcircleId == c.id) {
				topics.add(t);
			}
		}
		topics.sort((a, b) -> b.createTime.compareTo(a.createTime));
		Map<String, Object> circle = popularItem(c);
		circle.put("topicNum", topics.size());
		circle.put("addFlg", viewer != null && c.followers.contains(viewer.id));
		Store.EBook ebook = c.resourceType == 1 ? store.ebook(c.resourceId) : null;
		Store.SaleBook book = c.resourceType == 2 ? store.saleBook(c.resourceId) : null;
		if (ebook != null || book != null) {
			circle.put("resourceId", c.resourceId);
			circle.put("resourceType", c.resourceType);
			circle.put("bookName", ebook != null ? ebook.bookName : book.bookName);
			circle.put("author", ebook != null ? ebook.author : book.author);
			circle.put("coverPath", ebook != null ? ebook.coverPath : book.coverUrl);
			circle.put("price", ebook != null ? ebook.price : book.price);
		}
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Store.Topic t : Store.page(topics, call.intParam("start", 0), call.intParam("count", 10))) {
			items.add(topicDetail(store, t, viewer));
		}
		Map<String, Object> m = pageResult(items, topics.size());
		m.put("readcircle", circle);
		return Reply.ok(m);
	}

	static Reply joined(Store store, Call call) {
		Store.User user = store.user(call.var("userId"));
		if (user == null) {
			return Reply.notFound(call, "user " + call.var("userId"));
		}
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Store.Circle c : store.circles) {
			if (c.followers.contains(user.id)) {
				items.add(popularItem(c));
			}
		}
		return Reply.ok(pageResult(Store.page(items, call.intParam("start", 0), call.intParam("count", -1)), items.size()));
	}

	static Reply list(Store store, Call call) {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Store.Circle c : store.circles) {
			items.add(popularItem(c));
		}
		return Reply.ok(pageResult(items, items.size()));
	}

	static Reply join(Store store, Call call, boolean join) {
		Store.User user = store.user(call.param("userId"));
		Store.Circle c = store.circle(call.intParam("readcircleId", -1));
		if (user == null || c == null) {
			return Reply.notFound(call, "user or readcircle");
		}
		c.followers.remove(Integer.valueOf(user.id));
		if (join) {
			c.followers.add(user.id);
		}
		return Reply.ok(status(0, "ok"));
	}

	static Reply zan(Store store, Call call) {
		Store.User user = store.user(call.param("userId"));
		Store.Topic t = store.topic(call.intParam("resourceId", -1));
		if (user == null || t == null) {
			return Reply.notFound(call, "user or topic");
		}
		if (!t.zans.contains(user.id)) {
			t.zans.add(user.id);
		}
		return Reply.ok(status(0, "ok"));
	}

	/** Stores the post and its pictures; {status, id, message} (a status other than 0 carries the message shown). */
	static Reply saveTopic(Store store, Call call) {
		Store.User user = store.user(call.param("userId"));
		Store.Circle c = store.circle(call.intParam("readcircleId", -1));
		byte[] cover = call.files.get("topicPic");
		if (user == null || c == null) {
			return Reply.ok(status(1, "用户或读圈不存在"));
		}
		if (UserApi.isEmpty(call.param("title")) || UserApi.isEmpty(call.param("content")) || cover == null) {
			return Reply.ok(status(1, "标题、内容和封面不能为空"));
		}
		Store.Topic t = new Store.Topic();
		t.id = Store.newId(store.topics);
		t.readcircleId = c.id;
		t.userId = user.id;
		t.title = call.param("title");
		t.content = call.param("content");
		t.topicPic = store.saveUpload(cover, call.fileNames.get("topicPic"));
		for (String part : call.files.keySet().stream().filter(k -> k.startsWith("picFiles")).sorted().toArray(String[]::new)) {
			t.pics.add(store.saveUpload(call.files.get(part), call.fileNames.get(part)));
		}
		t.resourceId = call.intParam("resourceId", 0);
		t.resourceType = call.intParam("resourceType", 0);
		t.createTime = Store.now();
		store.topics.add(t);
		Map<String, Object> m = status(0, "发布成功");
		m.put("id", t.id);
		return Reply.ok(m);
	}

	static Reply topic(Store store, Call call) {
		Store.Topic t = store.topic(Store.toInt(call.var("id"), -1));
		if (t == null) {
			return Reply.notFound(call, "topic " + call.var("id"));
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("topic", topicDetail(store, t, store.user(call.param("userId"))));
		return Reply.ok(m);
	}

	/** {total, size, datas} of a user's topics newest first; with fromUserId also userVo (model UserProfile). */
	static Reply userTopics(Store store, Call call) {
		Store.User user = store.user(call.var("userId"));
		if (user == null) {
			return Reply.notFound(call, "user " + call.var("userId"));
		}
		Store.User viewer = store.user(call.param("fromUserId"));
		List<Store.Topic> topics = new ArrayList<Store.Topic>();
		for (Store.Topic t : store.topics) {
			if (t.userId == user.id) {
				topics.add(t);
			}
		}
		topics.sort((a, b) -> b.createTime.compareTo(a.createTime));
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Store.Topic t : Store.page(topics, call.intParam("start", 0), call.intParam("count", 10))) {
			items.add(topicDetail(store, t, viewer == null ? user : viewer));
		}
		Map<String, Object> m = pageResult(items, topics.size());
		if (viewer != null) {
			Map<String, Object> vo = UserApi.userInfo3(user);
			vo.put("isAttended", viewer.follows.contains(user.id) ? 1 : 0);
			m.put("userVo", vo);
		}
		return Reply.ok(m);
	}

	static Reply deleteTopic(Store store, Call call) {
		Store.Topic t = store.topic(call.intParam("id", -1));
		if (t == null || t.userId != call.intParam("userId", -1)) {
			return Reply.notFound(call, "topic " + call.param("id") + " of user " + call.param("userId"));
		}
		store.topics.remove(t);
		return Reply.ok(status(0, "ok"));
	}

	static Reply comment(Store store, Call call) {
		Store.User user = store.user(call.param("userId"));
		Store.Topic t = store.topic(call.intParam("topicId", -1));
		if (user == null || t == null || UserApi.isEmpty(call.param("content"))) {
			return Reply.notFound(call, "user, topic or content");
		}
		Store.Comment c = new Store.Comment();
		c.id = Store.newId(store.comments);
		c.topicId = t.id;
		c.userId = user.id;
		c.content = call.param("content");
		c.createTime = Store.now();
		store.comments.add(c);
		return Reply.ok(status(0, "ok"));
	}

	/**
	 * The topic page the app shows in its WebView: the post, its pictures, book, praise and
	 * comments; what the reader taps calls the app's bridge object "leyue" (ArticleDetailActivity),
	 * after posting praise, join or a comment to the API it was served from.
	 */
	static Reply topicPage(Store store, Call call) {
		Store.Topic t = store.topic(call.intParam("topicId", -1));
		if (t == null) {
			return Reply.notFound(call, "topic " + call.param("topicId"));
		}
		Store.User viewer = store.user(call.param("userId"));
		Store.User author = store.user(t.userId);
		Store.Circle c = store.circle(t.readcircleId);
		List<String> pics = new ArrayList<String>(t.pics);
		if (!UserApi.isEmpty(t.topicPic)) {
			pics.add(0, t.topicPic);
		}
		Gson js = new Gson();
		StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(esc(t.title)).append("</title><script>\nvar api=").append(js.toJson(call.fullPath.substring(0,
						call.fullPath.length() - call.path.length()))).append(", uid=").append(viewer == null ? 0 : viewer.id)
				.append(", tid=").append(t.id).append(", cid=").append(t.readcircleId).append(";\n")
				.append("function post(p,b,done){var x=new XMLHttpRequest();x.open('POST',api+p);")
				.append("x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');x.onload=done;x.send(b);}\n")
				.append("function praise(){post('/readcircle/zan/save','userId='+uid+'&resourceType=1&resourceId='+tid,function(){leyue.praiseSuccess();});}\n")
				.append("function join(){post('/readcircle/add/save','userId='+uid+'&readcircleId='+cid,function(){leyue.joinReadcircle(cid);});}\n")
				.append("function comment(){post('/readcircle/comment/save','userId='+uid+'&topicId='+tid+'&content='")
				.append("+encodeURIComponent(document.getElementById('c').value),function(){leyue.commentSuccess();location.reload();});}\n")
				.append("function getShare(){leyue.fnshareUrl(location.href,").append(js.toJson(t.title)).append(",")
				.append(js.toJson(t.content)).append(",").append(js.toJson(t.topicPic)).append(");}\n</script></head><body>\n");
		h.append("<p onclick=\"leyue.lanuchReadcircleList(cid)\">").append(esc(c == null ? "" : c.name)).append("</p>");
		if (viewer != null && c != null && !c.followers.contains(viewer.id)) {
			h.append("<button onclick=\"join()\">加入</button>");
		}
		h.append("<h1>").append(esc(t.title)).append("</h1><p onclick=\"leyue.lanuchUserInfo('").append(t.userId)
				.append("')\">").append(esc(author == null ? "" : author.nickname)).append(" ").append(esc(t.createTime))
				.append("</p><p>").append(esc(t.content)).append("</p>\n");
		for (int i = 0; i < pics.size(); i++) {
			h.append("<img src=\"").append(esc(pics.get(i))).append("\" onclick=\"leyue.previewImage(").append(i)
					.append(",'").append(esc(String.join(",", pics))).append("')\">");
		}
		Store.Book book = t.resourceType == 2 ? store.book(t.resourceId) : null;
		if (book != null) {
			h.append("<p onclick=\"leyue.lanuchBookInfo(2,").append(book.id).append(")\">").append(esc(book.bookName)).append("</p>");
		}
		h.append("\n<p onclick=\"praise()\">赞 ").append(t.zans.size()).append("</p><ul>");
		for (Store.Comment cm : store.comments) {
			if (cm.topicId == t.id) {
				Store.User u = store.user(cm.userId);
				h.append("<li onclick=\"leyue.lanuchUserInfo('").append(cm.userId).append("')\">")
						.append(esc(u == null ? "" : u.nickname)).append(": ").append(esc(cm.content)).append("</li>");
			}
		}
		h.append("</ul><textarea id=\"c\"></textarea><button onclick=\"comment()\">评论</button></body></html>\n");
		return Reply.html(h);
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

	static Map<String, Object> status(int status, String message) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", status);
		m.put("message", message);
		return m;
	}

	/**
	 * The reading-circle home of a user: readcircleVos, every circle by followers (most first);
	 * essenceTopics, the essence topics, newest first, with the user's like flag.
	 */
	static Reply indexNew(Store store, Call call) {
		Store.User user = store.user(call.var("userId"));
		if (user == null) {
			return Reply.notFound(call, "user " + call.var("userId"));
		}
		List<Store.Circle> circles = new ArrayList<Store.Circle>(store.circles);
		circles.sort((a, b) -> b.followers.size() - a.followers.size());
		List<Map<String, Object>> circleItems = new ArrayList<Map<String, Object>>();
		for (Store.Circle c : circles) {
			circleItems.add(popularItem(c));
		}
		List<Store.Topic> essence = new ArrayList<Store.Topic>();
		for (Store.Topic t : store.topics) {
			if (t.essence) {
				essence.add(t);
			}
		}
		essence.sort((a, b) -> b.createTime.compareTo(a.createTime));
		List<Map<String, Object>> topicItems = new ArrayList<Map<String, Object>>();
		for (Store.Topic t : essence) {
			topicItems.add(topicDetail(store, t, user));
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("readcircleVos", pageResult(circleItems, circleItems.size()));
		m.put("essenceTopics", pageResult(topicItems, topicItems.size()));
		return Reply.ok(m);
	}

	/** ReadcircleList / CommentPageResult: status 0, total, size, datas */
	static Map<String, Object> pageResult(List<?> datas, int total) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", 0);
		m.put("total", total);
		m.put("size", datas.size());
		m.put("datas", datas);
		return m;
	}

	/** model/PopularItem: popularityNum is the number of followers */
	static Map<String, Object> popularItem(Store.Circle c) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", c.id);
		m.put("name", c.name);
		m.put("icon", c.icon);
		m.put("introduction", c.introduction);
		m.put("popularityNum", c.followers.size());
		return m;
	}

	/** model/ReadCircleTopicDetail as seen by viewer (zanFlg) */
	static Map<String, Object> topicDetail(Store store, Store.Topic t, Store.User viewer) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", t.id);
		m.put("readcircleId", t.readcircleId);
		m.put("user", UserApi.userInfo3(store.user(t.userId)));
		m.put("title", t.title);
		m.put("content", t.content);
		m.put("topicPic", t.topicPic);
		m.put("zanNum", t.zans.size());
		int comments = 0;
		for (Store.Comment c : store.comments) {
			if (c.topicId == t.id) {
				comments++;
			}
		}
		m.put("commentNum", comments);
		m.put("createTime", t.createTime);
		m.put("zanFlg", viewer != null && t.zans.contains(viewer.id));
		Store.Circle circle = store.circle(t.readcircleId);
		m.put("readcircleName", circle == null ? null : circle.name);
		m.put("createTimeStr", t.createTime == null || t.createTime.length() < 16 ? t.createTime
				: t.createTime.substring(0, 16));
		return m;
	}
}
