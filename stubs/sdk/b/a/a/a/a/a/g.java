/* Stand-in for an obfuscated multipart text part (b.a.a.a.a.a.g): httpmime's StringBody. */
package b.a.a.a.a.a;

import org.apache.http.entity.mime.content.StringBody;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class g extends StringBody {
	public g(String text, Charset charset) throws UnsupportedEncodingException {
		super(text, charset);
	}
}
