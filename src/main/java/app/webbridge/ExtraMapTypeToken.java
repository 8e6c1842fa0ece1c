/*
 * Subclass of the TypeToken that pins down the generic type HashMap<String, Object>.
 */
package app.webbridge;

import java.util.HashMap;

public final class ExtraMapTypeToken extends app.reflect.TypeToken<HashMap<String, Object>> {
	
	public ExtraMapTypeToken(){}

}
