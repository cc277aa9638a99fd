/* Stand-in for an obfuscated JSON key annotation (com.a.b.a.b): names the JSON key a field is read
 * from and written to (a = the key). A plain annotation, kept at run time. */
package com.a.b.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface b {
	String a();
}
