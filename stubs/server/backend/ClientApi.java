/* Part of the backend stand-in (see BackendServer): the client version check
 * (model/AppVersionInfo). */
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;
import backend.BackendServer.Routes;

import java.util.LinkedHashMap;
import java.util.Map;

public class ClientApi {

	public static void register(Routes routes, final Store store) {
		// MainActivity: B + AppConfig.ApiPaths.versionCheck (?clientName=&versionCode=&versionNum=)
		routes.on("GET", "/client/getVersion", call -> version(store, call));
	}

	/** The current version of the named client; MainActivity offers an update when versionNum is newer. */
	static Reply version(Store store, Call call) {
		Store.Client client = store.client(call.param("clientName"));
		if (client == null) {
			return Reply.notFound(call, "client " + call.param("clientName"));
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("isForce", client.isForce);
		m.put("versionCode", client.versionCode);
		m.put("versionUrl", client.versionUrl);
		m.put("versionMemo", client.versionMemo);
		m.put("clientName", client.clientName);
		m.put("versionNum", client.versionNum);
		return Reply.ok(m);
	}
}
