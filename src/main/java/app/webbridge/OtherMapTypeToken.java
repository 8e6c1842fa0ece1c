package app.webbridge;

import app.reflect.TypeToken;

import java.util.HashMap;

public final class OtherMapTypeToken extends TypeToken<HashMap<String, Object>> {
	
	public OtherMapTypeToken(){}

}
