package app.webbridge;

import app.reflect.TypeToken;

import java.util.HashMap;

public final class SettingsMapTypeToken extends TypeToken<HashMap<String, Object>> {
	
	public SettingsMapTypeToken(){}

}
