package reflect;

/* 스캔 패키지의 타입 토큰이 상속하는 이름: 앱의 app.reflect.TypeToken 과 같다 */
public class TypeHolder<T> extends app.reflect.TypeToken<T> {
}
