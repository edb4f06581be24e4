package com.telriren.api.parser.mapper.infra;

import com.telriren.api.datamodel.BaseDatamodel;
import com.telriren.api.datamodel.ErrorDatamodel;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Mapping utils to help us get values easily from maps
 */
public class MapperHelper
{
    /**
     * Loads a long value from the json result
     *
     * @param object long object returned from the website, may be null
     * @return long value, 0 if null
     */
    public static Long get(Long object)
    {
        // The missing-value defaults are 0 for numbers, "" for strings and false for booleans.
        return object != null ? object : 0l;
    }

    /**
     * Loads an integer value from the json result
     *
     * @param object Integer object returned from the website, may be null
     * @return int value, 0 if null
     */
    public static Integer get(Integer object)
    {
        return object != null ? object : 0;
    }

    /**
     * Loads a String value from the json result
     *
     * @param object String object returned from the website, may be null
     * @return String value, empty if null
     */
    public static String get(String object)
    {
        return object != null ? object : "";
    }

    /**
     * Loads a Double value from the json result
     *
     * @param object Double object returned from the website, may be null
     * @return Double value, 0 if null
     */
    public static Double get(Double object)
    {
        return object != null ? object : 0d;
    }

    /**
     * Loads a Boolean value from the json result
     *
     * @param object Boolean object returned from the website, may be null
     * @return Boolean value, false if null
     */
    public static Boolean get(Boolean object)
    {
        return object != null ? object : false;
    }

    /**
     * Loads an email as string - removes all characters (including white spaces) before "<" and after ">"
     * E.g. gets: "Name <address>"
     * returns: "address"
     *
     * @param email original email str to strip
     * @return real email inside the mess string
     */
    public static String getEmailFromWeirdFormattedEmail(String email)
    {
        int startIndex = email.indexOf('<');
        int endIndex = email.indexOf('>');

        // With no '<' but a '>', startIndex is -1, so the text before '>' is returned, e.g. "a>b"
        // gives "a". With no '>', or '>' before '<', the input comes back unchanged.
        if (startIndex < endIndex)
        {
            // "Name <address>" gives startIndex 5 and endIndex 13, so the result is "address".
            return email.substring(startIndex + 1, endIndex);
        }

        return email;
    }

    /**
     * Maps an object that contains object's param named key and checks if its a long
     *
     * @param map value map
     * @param key param to get
     * @return long value
     */
    public static Long mapLong(HashMap<String, Object> map, String key)
    {
        try
        {
            // Numbers are expected as strings. A non-String value or unparsable text is caught and
            // gives null, the same as a missing key.
            return map.containsKey(key) ? Long.valueOf((String) map.get(key)) : null;
        } catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Maps an object that contains object's param named key and checks if its a boolean
     *
     * @param map value map
     * @param key param to get
     * @return boolean value
     */
    public static Boolean mapBool(HashMap<String, Object> map, String key)
    {
        try
        {
            if (!map.containsKey(key))
                return null;

            // "1" maps to true. Anything else is true only for "true" in any case, so "0" or "yes"
            // give false.
            return "1".equals(map.get(key)) ? true : Boolean.valueOf((String) map.get(key));
        } catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Maps an object that contains object's param named key and checks if its a double
     *
     * @param map value map
     * @param key param to get
     * @return double value
     */
    public static Double mapDouble(HashMap<String, Object> map, String key)
    {
        try
        {
            return map.containsKey(key) ? Double.valueOf((String) map.get(key)) : null;
        } catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Maps an object that contains object's param named key and checks if its a string
     *
     * @param map value map
     * @param key param to get
     * @return string value
     */
    public static String mapString(HashMap<String, Object> map, String key)
    {
        try
        {
            if (!map.containsKey(key))
                return null;

            // A non-String value throws ClassCastException, which is caught and gives null.
            return (String) map.get(key);
        } catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Maps an object that contains object's param named key and checks if its a integer
     *
     * @param map value map
     * @param key param to get
     * @return integer value
     */
    public static Integer mapInt(HashMap<String, Object> map, String key)
    {
        Integer num = null;

        // A missing key and a null value both give null. Text such as "12a" or a value beyond int
        // range, like "2147483648", also ends as null.
        if (map.get(key) != null)
        {
            try
            {
                num = Integer.valueOf((String) map.get(key));
            } catch (Throwable t)
            {
                // do nothing
            }
        }

        return num;
    }

    /**
     * Maps a response to datamodel variables
     *
     * @param datamodel datamodel to map data to
     * @param map value map
     */
    @SuppressWarnings("unchecked")
    public static void mapErrorsAndSuccess(BaseDatamodel datamodel, HashMap<String, Object> map)
    {
        // success starts as true and becomes false only when the error list has at least one
        // entry.
        datamodel.success = true;

        HashMap<String, Object> errorsMap = (HashMap<String, Object>) map.get("errors");
        if (errorsMap != null)
        {
            ArrayList<Object> errorsArray = (ArrayList<Object>) errorsMap.get("___items");
            if (errorsArray != null && errorsArray.size() > 0)
            {
                datamodel.success = false;

                // The array is sized before parsing. If an entry is not a map, the loop stops and
                // the remaining slots stay null.
                datamodel.errors = new ErrorDatamodel[errorsArray.size()];
                try
                {
                    for (int i = 0; i < errorsArray.size(); i++)
                    {
                        HashMap<String, Object> error = (HashMap<String, Object>) errorsArray.get(i);

                        datamodel.errors[i] = new ErrorDatamodel();
                        datamodel.errors[i].code = MapperHelper.mapString(error, "code");
                        datamodel.errors[i].domain = MapperHelper.mapString(error, "domain");
                        // The response key "msg" goes into the message field.
                        datamodel.errors[i].message = MapperHelper.mapString(error, "msg");
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            } else
            {
                // errors is never left null. An absent or empty list yields a zero-length array.
                datamodel.errors = new ErrorDatamodel[0];
            }
        } else
        {
            datamodel.errors = new ErrorDatamodel[0];
        }
    }

    /**
     * Maps a response to array of datamodel
     * <p>
     * e.g. the backend will respond with this structure:
     * LIST: {
     * collection-item-name: {
     * ___items: [
     * {"node": "data-model-1..."},
     * {"node": "data-model-2..."},
     * {"node": "data-model-3..."}
     * ]
     * }
     * }
     *
     * @param type     type of datamodel to map
     * @param itemsMap the values result from the backend
     * @param <T>      datamodel type
     * @return array of item parsed
     */
    @SuppressWarnings("unchecked")
    public static <T extends BaseDatamodel> T[] mapCollection(Class<T> type, HashMap<String, Object> itemsMap)
    {
        // Returns null when there is no map or no "___items" list. An empty list yields a
        // zero-length array.
        if (itemsMap == null)
            return null;

        ArrayList<Object> collectionArray = (ArrayList<Object>) itemsMap.get("___items");
        if (collectionArray == null)
            return null;

        // Array.newInstance gives the array the real element type, so callers can cast it to,
        // e.g., PitchDatamodel[].
        T[] collectionResponse = (T[]) Array.newInstance(type, collectionArray.size());

        try
        {
            for (int i = 0; i < collectionArray.size(); i++)
            {
                // Each datamodel type needs a public no-argument constructor, and its class must
                // be registered in MapperFactory.
                collectionResponse[i] = type.getConstructor().newInstance();
                Mapper<T> collectionLoader = (Mapper<T>) MapperFactory.getMapper(collectionResponse[i]);
                collectionLoader.map(collectionResponse[i], (HashMap<String, Object>) collectionArray.get(i));
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return collectionResponse;
    }
}
