package app.webbridge;

import app.reflect.TypeToken;

import java.util.HashMap;

public final class DeviceInfoMapTypeToken extends TypeToken<HashMap<String, Object>> {
	
	public DeviceInfoMapTypeToken(){}

}
