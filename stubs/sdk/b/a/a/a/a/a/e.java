/* Stand-in for an obfuscated multipart file part (b.a.a.a.a.a.e): httpmime's FileBody. */
package b.a.a.a.a.a;

import org.apache.http.entity.mime.content.FileBody;

import java.io.File;

public class e extends FileBody {
	public e(File file) {
		super(file);
	}
}
