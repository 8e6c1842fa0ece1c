package app.webbridge;

import java.util.HashMap;

public final class RegisterDeviceMapTypeToken extends g6.b_2<HashMap<String, Object>> {
	
	public RegisterDeviceMapTypeToken(){}

}
