/* Stand-in for an obfuscated multipart request body (b.a.a.a.a.g): hands on to httpmime's
 * MultipartEntity; a(name, body) adds a part. */
package b.a.a.a.a;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;

public class g extends MultipartEntity {

	/** Adds a part. */
	public void a(String name, ContentBody body) {
		addPart(name, body);
	}
}
