/*
 * Fixes the generic type HashMap<String, Object>; RegisterDeviceCallback reads it through its type
 * field for Gson.
 */
package app.webbridge;

import java.util.HashMap;

public final class DeviceInfoMapTypeToken extends app.reflect.TypeToken<HashMap<String, Object>> {
	
	public DeviceInfoMapTypeToken(){}

}
