// Stand-in support: the console host's output. Every effect the stand-in platform shows is one line here.
package standin;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public final class Out {
    private static final List<String> LINES = new ArrayList<>();

    /** Prints one line; a line break inside the text is written as \n so that each effect stays on one line. */
    public static synchronized void line(String text) {
        String oneLine = text.replace("\r", "").replace("\n", "\\n");
        LINES.add(oneLine);
        System.out.println(oneLine);
    }

    public static synchronized List<String> lines() {
        return new ArrayList<>(LINES);
    }

    public static synchronized void clear() {
        LINES.clear();
    }

    /** A row on one line: its id, then each field that holds a value, entries as their rows. */
    public static String row(DynamicObject row) {
        StringBuilder sb = new StringBuilder("id=" + row.getPkValue());
        for (IDataEntityProperty p : row.getDataEntityType().getProperties()) {
            DynamicProperty dp = (DynamicProperty) p;
            if ("id".equals(dp.getName()) || "refid".equals(dp.getKind())) {
                continue;
            }
            Object v = row.get(dp);
            if (v instanceof DynamicObjectCollection) {
                if (!((DynamicObjectCollection) v).isEmpty()) {
                    sb.append(' ').append(dp.getName()).append("=[");
                    for (DynamicObject each : (DynamicObjectCollection) v) {
                        sb.append('{').append(row(each)).append('}');
                    }
                    sb.append(']');
                }
            } else if (v != null && !"".equals(v) && !Boolean.FALSE.equals(v)
                    && !(v instanceof Number && new BigDecimal(v.toString()).signum() == 0)) {
                sb.append(' ').append(dp.getName()).append('=').append(fmt(v));
            }
        }
        return sb.toString();
    }

    /** Formats a value for a printed line: dates by their precision, rows by their id, others as JSON. */
    public static String fmt(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value instanceof BigDecimal ? ((BigDecimal) value).stripTrailingZeros().toPlainString() : String.valueOf(value);
        }
        if (value instanceof Date) {
            Calendar c = Calendar.getInstance();
            c.setTime((Date) value);
            boolean dateOnly = c.get(Calendar.HOUR_OF_DAY) == 0 && c.get(Calendar.MINUTE) == 0 && c.get(Calendar.SECOND) == 0;
            return new SimpleDateFormat(dateOnly ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss").format((Date) value);
        }
        if (value instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) value).getPkValue());
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return JSON.toJSONString(value, SerializerFeature.WriteDateUseDateFormat, SerializerFeature.DisableCircularReferenceDetect);
    }
}
