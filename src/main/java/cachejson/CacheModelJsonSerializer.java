/*
 * Turns cached model objects into JSON under short keys, one object per model. toJson always
 * writes n, dmus, ud, st and rr. It writes ldd and sdd only when neither value is -1, bl only when
 * it is not -1, and the other optional fields only when they are non-null. It nests the snapshot
 * under sl when the snapshot and the serializer both exist and the serializer returns an object.
 * toJsonArray applies toJson to each list element in order.
 */
package cachejson;

import android.annotation.SuppressLint;

import com.instabug.apm.cache.model.i_2;
import com.instabug.apm.cache.model.j_2;

import db.SnapshotSerializer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ERADICATE_PARAMETER_NOT_NULLABLE")
public class CacheModelJsonSerializer implements CacheModelJsonConverter<j_2> {
    private final SnapshotSerializer snapshotSerializer;

    public CacheModelJsonSerializer(SnapshotSerializer snapshotSerializer) {
        this.snapshotSerializer = snapshotSerializer;
    }

    public JSONObject toJson(j_2 model) throws JSONException {
        final JSONObject json = new JSONObject();

        json.put("n", model.g());
        json.put("dmus", model.c());
        long lowDataDuration = model.e();
        long standardDuration = model.m();
        // Both durations are written together or not at all; for example, -1 and 1200 writes
        // neither.
        if (lowDataDuration != -1 && standardDuration != -1) {
            json.put("ldd", lowDataDuration);
            json.put("sdd", standardDuration);
        }
        json.put("ud", model.t());
        json.put("st", model.n());
        json.put("rr", model.j());

        if (model.a() != -1) {
            json.put("bl", model.a());
        }

        if (model.b() != null) {
            json.put("cn", model.b());
        }

        if (model.k() != null) {
            json.put("snt", model.k());
        }

        if (model.h() != null) {
            json.put("o", model.h());
        }

        if (model.f() != null) {
            json.put("mn", model.f());
        }

        if (model.i() != null) {
            json.put("pws", model.i());
        }

        i_2 snapshotModel = model.p();

        // A null snapshotSerializer just leaves sl out.
        if (snapshotModel != null && snapshotSerializer != null) {
            JSONObject slJson = snapshotSerializer.toJson(snapshotModel);

            if (slJson != null) {
                json.put("sl", slJson);
            }
        }

        return json;
    }

    @Override
    public JSONArray toJsonArray(List<j_2> model) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (j_2 cachedModel : model) {
            jsonArray.put(toJson(cachedModel));
        }
        return jsonArray;
    }
}
