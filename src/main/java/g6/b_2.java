package g6;

/* 브리지 패키지의 타입 토큰이 상속하는 이름: 앱의 app.reflect.TypeToken 과 같다 */
public class b_2<T> extends app.reflect.TypeToken<T> {
}
