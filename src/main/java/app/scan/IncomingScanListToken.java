package app.scan;

import java.util.HashMap;
import java.util.List;

import reflect.TypeHolder;

/* 제네릭 타입 정보를 보존하기 위한 서브클래스 */
public final class IncomingScanListToken extends TypeHolder<List<HashMap<String, Object>>> {
}
