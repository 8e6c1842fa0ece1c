/*
 * Copies the info status and count and the dataset rows out of a parsed response map; any part
 * that is missing keeps its default.
 */
package model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 서버 응답(info, dataset)을 필드로 읽기 위한 객체.
 */
public class JsonVO {

    public final Info info = new Info();
    public final Dataset dataset = new Dataset();

    public static class Info {
        public String status;
        public int count;
    }

    public static class Dataset {
        public List<HashMap<String, Object>> data = new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    public JsonVO(Map<String, Object> map) {
        Map<String, Object> infoMap = (Map<String, Object>) map.get("info");
        if (infoMap != null) {
            info.status = (String) infoMap.get("status");
            if (infoMap.get("count") != null) {
                // Read as any Number, so a parsed 1.0 becomes 1 and a fraction is truncated; a
                // missing count stays 0.
                info.count = ((Number) infoMap.get("count")).intValue();
            }
        }

        Map<String, Object> datasetMap = (Map<String, Object>) map.get("dataset");
        if (datasetMap != null && datasetMap.get("data") != null) {
            // The list is taken from the map as it is, and its rows are not type-checked here.
            dataset.data = (List<HashMap<String, Object>>) datasetMap.get("data");
        }
    }
}
