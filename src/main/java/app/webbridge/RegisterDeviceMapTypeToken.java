package app.webbridge;

import java.util.HashMap;

/**
 * Subclass of the TypeToken that pins down the generic type HashMap<String, Object>.
 */
public final class RegisterDeviceMapTypeToken extends app.reflect.TypeToken<HashMap<String, Object>> {
	
	public RegisterDeviceMapTypeToken(){}

}
