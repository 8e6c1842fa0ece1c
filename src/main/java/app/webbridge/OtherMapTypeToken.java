package app.webbridge;

import java.util.HashMap;

public final class OtherMapTypeToken extends g6.b_2<HashMap<String, Object>> {
	
	public OtherMapTypeToken(){}

}
