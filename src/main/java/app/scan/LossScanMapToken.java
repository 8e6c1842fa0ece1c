package app.scan;

import java.util.HashMap;

import app.reflect.TypeToken;

/* 제네릭 타입 정보를 보존하기 위한 서브클래스 */
public final class LossScanMapToken extends TypeToken<HashMap<String, Object>> {
}
