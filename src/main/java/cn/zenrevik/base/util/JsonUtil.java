/*
 * Turns an object into JSON text by reflection over its own declared fields, and reads response
 * text with org.json. toJson sorts the field names, writes strings, booleans and numbers inline,
 * and recurses through listToJson and itself for lists, arrays and nested objects. Each entry is
 * written with a trailing comma that the caller overwrites with the closing bracket. parseToMap
 * and getJsonArray report text they cannot use as null.
 */
package cn.zenrevik.base.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.zenrevik.base.log.LogManager;

public class JsonUtil {

    /**
     * Only fields declared on obj's own class are read, not inherited ones, in sorted order:
     * fields b = "x" and a = 1 give {"a":1,"b":"x"}. An object with nothing to write gives {}.
     */
    public static <T> String toJson(T obj) {
        Field[] declaredFields = obj.getClass().getDeclaredFields();
        String[] fieldNames = new String[declaredFields.length];
        for (int i = 0; i < declaredFields.length; i++) {
            fieldNames[i] = declaredFields[i].getName();
        }
        // getDeclaredFields returns fields in no set order, so sorting fixes the key order of the
        // output.
        fieldNames = sortNames(fieldNames);
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        // Names are unique within one class, so each sorted name maps back to exactly one Field.
        Map<String, Field> fieldMap = new HashMap<String, Field>();
        for (int i = 0; i < fieldNames.length; i++) {
            for (Field field : declaredFields) {
                if (field.getName().equals(fieldNames[i])) {
                    fieldMap.put(fieldNames[i], field);
                }
            }
        }
        for (String fieldName : fieldNames) {
            Field field = fieldMap.get(fieldName);
            // Needed so private fields can be read.
            field.setAccessible(true);

            Class<?> type = field.getType();
            Object fieldValue = null;
            try {
                fieldValue = field.get(obj);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Skips static fields and the synthetic field an inner class uses for its enclosing
            // instance, whose name contains "this$".
            if (!fieldName.contains("this$") && !Modifier.isStatic(field.getModifiers())) {
                // Dispatch goes by the declared field type, not by the runtime class of the value.
                String typeName = type.getName();
                // A String field is always written; null becomes "" through escapeString.
                if (typeName.equals("java.lang.String")) {
                    try {
                        sb.append("\"" + fieldName + "\":");
                        sb.append(escapeString((String) field.get(obj)));
                        sb.append(",");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (typeName.equals("boolean") || typeName.equals("java.lang.Boolean")
                        || typeName.equals("int") || typeName.equals("java.lang.Integer")
                        || typeName.equals("float") || typeName.equals("java.lang.Float")
                        || typeName.equals("double") || typeName.equals("java.lang.Double")
                        || typeName.equals("long") || typeName.equals("java.lang.Long")) {
                    try {
                        sb.append("\"" + fieldName + "\":");
                        // A null boxed value is written as the bare literal null.
                        sb.append(field.get(obj));
                        sb.append(",");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (typeName.equals("java.util.List")
                        || typeName.equals("java.util.ArrayList")) {
                    try {
                        List list = (List) field.get(obj);
                        if (list != null && list.size() > 0) {
                            sb.append("\"" + fieldName + "\":");
                            sb.append("[");
                            sb.append(listToJson((List) field.get(obj)));
                            // listToJson ends with a comma, which becomes the closing ']'.
                            sb.setCharAt(sb.length() - 1, ']');
                            sb.append(",");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (fieldValue != null) {
                    if (fieldValue.getClass().isArray()) {
                        List list = new ArrayList();
                        for (int k = 0; k < Array.getLength(fieldValue); k++) {
                            list.add(Array.get(fieldValue, k));
                        }
                        if (list != null) {
                            try {
                                if (list.size() > 0) {
                                    sb.append("\"" + fieldName + "\":");
                                    sb.append("[");
                                    sb.append(listToJson(list));
                                    sb.setCharAt(sb.length() - 1, ']');
                                    sb.append(",");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            sb.append("\"" + fieldName + "\":");
                            sb.append(toJson(field.get(obj)));
                            sb.setCharAt(sb.length() - 1, '}');
                            sb.append(",");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }
        // With nothing written the builder holds only "{", so a "}" is added and the next line
        // overwrites it with itself; otherwise the next line replaces the trailing comma.
        if (sb.length() == 1) {
            sb.append("}");
        }
        sb.setCharAt(sb.length() - 1, '}');
        return sb.toString();
    }

    /**
     * Bubble sort in place using isGreater; the same array is returned.
     */
    private static String[] sortNames(String[] fieldNames) {
        for (int i = 0; i < fieldNames.length - 1; i++) {
            for (int j = 0; j < fieldNames.length - i - 1; j++) {
                String str1 = fieldNames[j];
                String str2 = fieldNames[j + 1];
                if (isGreater(str1, str2)) {
                    fieldNames[j] = str2;
                    fieldNames[j + 1] = str1;
                }
            }
        }
        return fieldNames;
    }

    /**
     * Compares by UTF-16 char codes, so uppercase sorts before lowercase, and a proper prefix is
     * smaller: "ab" is greater than "a". Null or empty names never compare greater and are never
     * swapped.
     */
    private static boolean isGreater(String str1, String str2) {
        if (str1 == null || str2 == null || "".equals(str1) || "".equals(str2)) {
            return false;
        }
        char[] str1Chars = str1.toCharArray();
        char[] str2Chars = str2.toCharArray();
        int compareLength = Math.min(str1Chars.length, str2Chars.length);
        for (int i = 0; i < compareLength; i++) {
            if (str1Chars[i] > str2Chars[i]) {
                return true;
            } else if (str1Chars[i] < str2Chars[i]) {
                return false;
            }
        }
        if (str1Chars.length > str2Chars.length) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null when the text is not a JSON object; keys whose getString throws are left out of
     * the map.
     */
    public static Map<String, String> parseToMap(String jsonText) {
        JSONObject json;
        try {
            json = new JSONObject(jsonText);
        } catch (JSONException e) {
            return null;
        }
        Map<String, String> maps = new HashMap<String, String>();
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                maps.put(key, json.getString(key));
            } catch (JSONException ignore) {
                // nothing to do
            }
        }
        return maps;
    }


    /**
     * Emits each element followed by a comma: strings escaped, boxed booleans and numbers as they
     * are, anything else through toJson.
     */
    private static <T> String listToJson(List<T> list) {
        StringBuilder sbBuilder = new StringBuilder();
        for (T item : list) {
            if (item instanceof String) {
                sbBuilder.append(escapeString((String) item));
                sbBuilder.append(",");
            } else if (item instanceof Boolean || item instanceof Integer || item instanceof Float
                    || item instanceof Double || item instanceof Long) {
                sbBuilder.append(item);
                sbBuilder.append(",");
            } else {
                sbBuilder.append(toJson(item));
                sbBuilder.append(",");
            }
        }
        return sbBuilder.toString();
    }

    /**
     * Returns null, after logging, when the response does not parse as an object, the key is
     * missing or not an array, or the array is empty.
     */
    public static JSONArray getJsonArray(String response, String key) {
        JSONObject object = null;
        try {
            object = new JSONObject(response);
        } catch (Exception e) {
            LogManager.error("JsonUtil","parse error " + e.getMessage());
        }
        if (object == null)
            return null;

        JSONArray results = object.optJSONArray(key);
        if (results == null || results.length() == 0) {
            LogManager.info("JsonUtil", "result list is empty");
            return null;
        }
        return results;
    }

    /**
     * Wraps the value in double quotes, escaping the quote, backslash, slash and \b \f \n \r \t;
     * other characters are copied as they are. Null and empty both give "", and a"b becomes
     * "a\"b".
     */
    private static String escapeString(final String value) {
        if (value == null || value.length() == 0) {
            return "\"\"";
        }
        char c = 0;
        StringBuilder sb = new StringBuilder();
        sb.append('"');
        for (int i = 0; i < value.length(); i++) {
            c = value.charAt(i);
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '/':
                    sb.append("\\/");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
