package app.webbridge;

import app.reflect.TypeToken;

import java.util.HashMap;

public final class ExtraMapTypeToken extends TypeToken<HashMap<String, Object>> {
	
	public ExtraMapTypeToken(){}

}
