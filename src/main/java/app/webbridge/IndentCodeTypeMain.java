/*
 * Lists the event kinds a web page sends, each one matched by its constant name.
 */
package app.webbridge;

/** 웹 페이지가 htmlParamEventHandler로 보내는 이벤트 종류 (코드 = 상수 이름) */
public enum IndentCodeTypeMain {
    URL_ACTION,
    SCAN_ACTION,
    IN_APPLICATION_SCAN,
    LOSS_RECOVERY_SCAN,
    GO_MAIN_PAGE,
    SEARCH_QURIOS_RESULT,
    SET_USER_INFO,
    GET_DEVICE_INFO,
    LOAD_URL_INFO,
    REQ_CUR_LANG,
    SYNC_SETTINGS;

    public final String code = name();

    /**
     * Scans values() in order; an unknown code, and null as well, ends in IllegalArgumentException
     * rather than a null result.
     */
    public static IndentCodeTypeMain fromCode(String code) {
        for (IndentCodeTypeMain type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        throw new IllegalArgumentException("unknown code : " + code);
    }
}
