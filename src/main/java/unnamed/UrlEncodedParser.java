/*
 * Parses application/x-www-form-urlencoded text into a bean's fields or map entries. parse and
 * parseQuery wrap a string in a reader for parseReader. parseReader splits the input on '&' and on
 * the first '=' of each pair, optionally URI-decodes both halves, and routes each value by the
 * target's declared type. Array fields are gathered in an ArrayValueMap and written at the end,
 * collection fields get values appended, and other fields are set directly. Names without a field
 * go, for a map bean, into lists of strings. FORM_CONTENT_TYPE names the matching media type with
 * the UTF-8 charset.
 */
package unnamed;

import com.google.api.client.http.HttpMediaType;
import com.google.api.client.util.ArrayValueMap;
import com.google.api.client.util.ClassInfo;
import com.google.api.client.util.Data;
import com.google.api.client.util.FieldInfo;
import com.google.api.client.util.GenericData;
import com.google.api.client.util.ObjectParser;
import com.google.api.client.util.Throwables;
import com.google.api.client.util.Types;
import com.google.api.client.util.escape.CharEscapers;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class UrlEncodedParser implements ObjectParser {

    public static final String FORM_CONTENT_TYPE = new HttpMediaType("application/x-www-form-urlencoded").setCharsetParameter(StandardCharsets.UTF_8).build();

    public static void parse(String url, Object bean) {
        parseQuery(url, bean, true);
    }

    public static void parseQuery(String url, Object bean, boolean decodePlusSign) {
        // A null string leaves the bean unchanged.
        if (url == null) {
            return;
        }
        try {
            parseReader(new StringReader(url), bean, decodePlusSign);
        } catch (IOException ie) {
            // IOException is declared by parseReader and is rethrown unchecked.
            throw Throwables.propagate(ie);
        }
    }

    public static void parseReader(Reader reader, Object bean, boolean decodeValue) throws IOException {
        Class<?> type = bean.getClass();
        ClassInfo typeInfo = ClassInfo.of(type);
        List<Type> types = Arrays.asList(new Type[]{type});
        GenericData multiMap = GenericData.class.isAssignableFrom(type) ? (GenericData) bean : null;
        Map map = Map.class.isAssignableFrom(type) ? (Map) bean : null;
        List<String> stringList;
        StringWriter name;
        StringWriter value;
        String pair ;
        String value2;
        FieldInfo prop;
        Type valueType;
        // Collects values for array fields across all pairs, so repeated names such as "id=1&id=2"
        // end up as one array [1, 2].
        ArrayValueMap binder = new ArrayValueMap(bean);

        int handleName = 1;
        int ch;

        name = new StringWriter();
        value = new StringWriter();
        do {
            // read one name=value pair up to '&' or the end of the input
            while ((ch = reader.read()) != -1 && ch != '&') {
                if (ch == '=' && handleName != 0) {
                    handleName = 0;
                } else {
                    if (handleName != 0) {
                        name.write(ch);
                    } else {
                        value.write(ch);
                    }
                }
            }
            pair = decodeValue ? CharEscapers.decodeUri(name.toString()) : name.toString();
            // Pairs with an empty name, as from "&&" or "=x", are skipped.
            if (pair.length() > 0) {
                value2 = decodeValue ? CharEscapers.decodeUri(value.toString()) : value.toString();
                prop = typeInfo.getFieldInfo(pair);
                if (prop != null) {
                    valueType = Data.resolveWildcardTypeOrTypeVariable(types, prop.getGenericType());
                    if (Types.isArray(valueType)) {
                        Class<?> elementType = Types.getRawArrayComponentType(types, Types.getArrayComponentType(valueType));
                        binder.put(prop.getField(), elementType, parseValue(elementType, types, value2));
                    } else if (Types.isAssignableToOrFrom(Types.getRawArrayComponentType(types, valueType), Iterable.class)) {
                        // The collection is created and stored on the bean when the field is still
                        // null, then each repeated name adds one element.
                        Collection col = (Collection)prop.getValue(bean);
                        if (col == null) {
                            col = Data.newCollectionInstance(valueType);
                            prop.setValue(bean, col);
                        }

                        // For a raw Object field the element type passed on is null.
                        col.add(parseValue(valueType == Object.class ? null : Types.getIterableParameter(valueType), types, value2));
                    } else {
                        // A repeated name on a plain field overwrites the value, so the last one
                        // wins.
                        prop.setValue(bean, parseValue(valueType, types, value2));
                    }
                } else if (map != null) {
                    // Existing entries are cast to ArrayList, so an entry of any other type makes
                    // this cast throw.
                    stringList = (ArrayList)map.get(pair);
                    if (stringList == null) {
                        stringList = new ArrayList();
                        // A GenericData bean is also a Map, but it receives the new list through
                        // set rather than put.
                        if (multiMap != null) {
                            multiMap.set(pair, stringList);
                        } else {
                            map.put(pair, stringList);
                        }
                    }

                    stringList.add(value2);
                }
            }
            // Resets the name/value state so the next pair starts in name mode.
            handleName = 1;
            name = new StringWriter();
            value = new StringWriter();
        } while (ch != -1);
        // Array fields are written only here, after every pair has been read.
        binder.setValues();
    }

    public static Object parseValue(Type type, List<Type> types, String value) {
        // Type variables are resolved against the bean class before the string is converted to
        // that type.
        type = Data.resolveWildcardTypeOrTypeVariable(types, type);
        return Data.parsePrimitiveValue(type, value);
    }

}
