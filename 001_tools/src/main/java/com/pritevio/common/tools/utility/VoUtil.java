/*
 * Finds list elements by reflection on fields declared on each element's own class. pickOnList
 * takes alternating field names and values and returns the first element whose named fields all
 * equal those values, or null when none does or the list is null. getFieldValueList collects one
 * field's value from each element in list order.
 */
package com.pritevio.common.tools.utility;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ClassUtils;

public class VoUtil {
    
    public static Object pickOnList(List<?> list, Object ... parameters) throws Exception {
        Object pickOne = null;
        // An odd count throws before any element is read; with no pairs at all the first element
        // matches.
        if (parameters.length%2 != 0) {
            throw new Exception("parameter must be paired.(fieldName, value)");
        }

        for (int i = 0; list!=null && i < list.size(); i++) {
            boolean isMatched = true;
            Object item = list.get(i);
            for (int k = 0; k < parameters.length/2; k++) {
                String fieldName = (String)parameters[k*2+0];
                Object value = parameters[k*2+1];

                // getDeclaredField sees only fields declared on the element's own class, so an
                // inherited field throws NoSuchFieldException.
                Field field = item.getClass().getDeclaredField(fieldName);
                field.setAccessible(true);
                Object v = field.get(item);

                // The field type (a primitive one as its wrapper) must equal the value's class.
                // A null value throws NullPointerException.
                if (ClassUtils.primitiveToWrapper(field.getType()) == value.getClass()) {
                    // A null field value never equals the given value, so it counts as a mismatch
                    // in both branches.
                    if (value instanceof String) {
                        if (!((String)value).equals((String)v)) {
                            isMatched = false;
                            break;
                        }
                    } else {
                        if (!value.equals(v)) {
                            isMatched = false;
                            break;
                        }
                    }
                } else {
                    throw new Exception("DataType is not matched.");
                }
            }
            if (isMatched) {
                pickOne = item;
                break;
            }
        }
        return pickOne;
    }

    public static Object[] getFieldValueList(List<?> list, String fieldName) throws Exception {
        List<Object> valueList = new ArrayList<Object>();

        for (int i = 0; list != null && i < list.size(); i++) {
            // A null list yields an empty array, while a null element throws NullPointerException.
            Field field = list.get(i).getClass().getDeclaredField(fieldName);
            field.setAccessible(true);

            valueList.add(field.get(list.get(i)));
        }

        return valueList.toArray();
    }
}
