// Stand-in for the platform's kd.bos.entity.EntityMetadataCache: entity types read from metadata/<id>.json on the
// class path (src/main/resources for the app's forms, stubs/resources for the platform's).
// The store's bos_entityobject rows (number, name, modeltype) are read from these files too.
package kd.bos.entity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class EntityMetadataCache {
    private static final Map<String, DynamicObjectType> TYPES = new ConcurrentHashMap<>();

    /** The entity type of the id ("entity" or "entity.entry"), or null when no metadata file exists. */
    public static DynamicObjectType getDataEntityType(String id) {
        if (id == null) {
            return null;
        }
        int dot = id.indexOf('.');
        if (dot > 0) {
            DynamicObjectType main = getDataEntityType(id.substring(0, dot));
            return main == null ? null : main.findEntryType(id.substring(dot + 1));
        }
        DynamicObjectType cached = TYPES.get(id);
        if (cached != null) {
            return cached;
        }
        JSONObject meta = read(id);
        if (meta == null) {
            return null;
        }
        DynamicObjectType type = DynamicObjectType.fromMetadata(meta);
        TYPES.put(id, type);
        return type;
    }

    /** The ids of every metadata file on the class path. */
    public static List<String> allIds() {
        List<String> ids = new ArrayList<>();
        try {
            Enumeration<URL> dirs = EntityMetadataCache.class.getClassLoader().getResources("metadata");
            while (dirs.hasMoreElements()) {
                URL dir = dirs.nextElement();
                if ("file".equals(dir.getProtocol())) {
                    for (File f : new File(dir.toURI()).listFiles((d, n) -> n.endsWith(".json"))) {
                        ids.add(f.getName().substring(0, f.getName().length() - 5));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        Collections.sort(ids);
        return ids;
    }

    private static JSONObject read(String id) {
        try (InputStream in = EntityMetadataCache.class.getClassLoader().getResourceAsStream("metadata/" + id + ".json")) {
            if (in == null) {
                return null;
            }
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read metadata of " + id, e);
        }
    }
}
