package app.webbridge;

import java.util.HashMap;

/**
 * Fixes the generic type HashMap<String, Object>; ScanActionTask reads it through its type field
 * to parse settings JSON.
 */
public final class SettingsMapTypeToken extends app.reflect.TypeToken<HashMap<String, Object>> {
	
	public SettingsMapTypeToken(){}

}
