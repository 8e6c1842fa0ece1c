package app.webbridge;

import app.reflect.TypeToken;

import java.util.HashMap;

public final class RegisterDeviceMapTypeToken extends TypeToken<HashMap<String, Object>> {
	
	public RegisterDeviceMapTypeToken(){}

}
