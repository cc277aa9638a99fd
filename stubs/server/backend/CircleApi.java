/* Part of the backend stand-in (see BackendServer): reading circles and their topics
 * (model/CircleHomeData, model/ReadcircleList, model/PopularItem, model/CommentPageResult,
 * model/ReadCircleTopicDetail). */
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import backend.BackendServer.Routes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CircleApi {

	public static void register(Routes routes, final Store store) {
		// ReadcircleFragment.requestDatas: /readcircle/readcircle/indexNew/{userId}
		routes.on("GET", "/readcircle/readcircle/indexNew/{userId}", call -> indexNew(store, call));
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
