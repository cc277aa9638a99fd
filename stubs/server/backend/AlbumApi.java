/* Part of the backend stand-in (see BackendServer): users' photo albums (model/DataPage,
 * model/PhotoUpload, model/OperationResult). */
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import backend.BackendServer.Routes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AlbumApi {

	public static void register(Routes routes, final Store store) {
		// PhotosActivity, PhotoDetailActivity: a page of a user's album (?start&count)
		routes.on("GET", "/exchangebook/photoAlbum/queryPhotoAlbumsNew/{userId}", call -> album(store, call));
		// PhotosActivity: multipart "files" + userId
		routes.on("POST", "/exchangebook/photoAlbum/save", call -> save(store, call));
		// photoId: one id or "id1,id2"
		routes.on("POST", "/exchangebook/photoAlbum/delete", call -> delete(store, call));
	}

	/** DataPage: the user's photos newest first, [start, start + count), and the total. */
	static Reply album(Store store, Call call) {
		Store.User user = store.user(call.var("userId"));
		if (user == null) {
			return Reply.notFound(call, "user " + call.var("userId"));
		}
		List<Map<String, Object>> photos = new ArrayList<Map<String, Object>>();
		for (int i = store.photos.size() - 1; i >= 0; i--) {
			if (store.photos.get(i).userId == user.id) {
				photos.add(photo(store.photos.get(i)));
			}
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("datas", Store.page(photos, call.intParam("start", 0), call.intParam("count", 20)));
		m.put("total", photos.size());
		return Reply.ok(m);
	}

	static Reply save(Store store, Call call) {
		Store.User user = store.user(call.param("userId"));
		byte[] file = call.files.get("files");
		if (user == null || file == null) {
			return Reply.notFound(call, "user or file");
		}
		Store.Photo p = new Store.Photo();
		p.id = Store.newId(store.photos);
		p.userId = user.id;
		p.photoUrl = store.saveUpload(file, call.fileNames.get("files"));
		p.createTime = Store.now();
		store.photos.add(p);
		return Reply.ok(photo(p));
	}

	/** OperationResult: result is true when every id named was a stored photo (all are then removed). */
	static Reply delete(Store store, Call call) {
		List<Store.Photo> found = new ArrayList<Store.Photo>();
		List<String> ids = Arrays.asList(String.valueOf(call.param("photoId")).split(","));
		for (Store.Photo p : store.photos) {
			if (ids.contains(String.valueOf(p.id))) {
				found.add(p);
			}
		}
		boolean all = !found.isEmpty() && found.size() == ids.size();
		if (all) {
			store.photos.removeAll(found);
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("result", all);
		return Reply.ok(m);
	}

	static Map<String, Object> photo(Store.Photo p) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("photoId", String.valueOf(p.id));
		m.put("photoUrl", p.photoUrl);
		return m;
	}
}
