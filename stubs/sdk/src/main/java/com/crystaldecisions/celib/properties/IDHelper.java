// Stand-in for the SDK's property id helper: a name's id is the CRC-32 of its UTF-8 bytes, so every
// process agrees; names seen here are remembered so an id can be turned back into its name.
package com.crystaldecisions.celib.properties;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

public class IDHelper
{
    private static final Map<Integer, String> NAMES = new ConcurrentHashMap<Integer, String>();

    public static Integer nameToID(String name)
    {
        CRC32 crc = new CRC32();
        crc.update(name.getBytes(StandardCharsets.UTF_8));
        Integer id = Integer.valueOf((int) crc.getValue());
        NAMES.putIfAbsent(id, name);
        return id;
    }

    /** The name that nameToID turned into this id in this process, or null. */
    public static String idToName(Integer id)
    {
        return NAMES.get(id);
    }
}
