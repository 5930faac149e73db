/*
 * Holds one survey condition as three strings, a key, an operator and a value, and converts it to
 * and from JSON text. The static helpers map a JSONArray to a raw ArrayList of conditions and back
 * by calling fromJson or toJson on each element.
 */
package com.instabug.survey.common.models;

import java.io.Serializable;
import java.util.ArrayList;

import json.JsonConvertible;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyCondition implements JsonConvertible, Serializable {

    private String key;
    private String value;
    private String operator;


    public SurveyCondition() {

    }

    /**
     * Each element must be a JSON object. It is turned into text and reparsed by fromJson, and an
     * empty array gives an empty list.
     */
    public static ArrayList fromJsonArray(JSONArray array) throws JSONException {
        ArrayList surveyConditions = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            SurveyCondition surveyCondition = new SurveyCondition();
            surveyCondition.fromJson((array.getJSONObject(i).toString()));
            surveyConditions.add(surveyCondition);
        }
        return surveyConditions;
    }

    /**
     * A null list yields an empty JSONArray. Every element is cast to SurveyCondition, so any
     * other type fails with ClassCastException.
     */
    public static JSONArray toJsonArray(ArrayList surveyConditions) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        if (surveyConditions != null) {
            for (int i = 0; i < surveyConditions.size(); i++) {
                SurveyCondition surveyCondition = (SurveyCondition) surveyConditions.get(i);
                jsonArray.put(new JSONObject(surveyCondition.toJson()));
            }
        }
        return jsonArray;
    }

    /**
     * Each setter returns this, so calls can be chained when building a condition.
     */
    public SurveyCondition setKey(String key) {
        this.key = key;
        return this;
    }

    public String getKey() {
        return key;
    }

    public SurveyCondition setOperator(String operator) {
        this.operator = operator;
        return this;
    }

    public String getOperator() {
        return operator;
    }

    public SurveyCondition setValue(String value) {
        this.value = value;
        return this;
    }

    public String getValue() {
        return value;
    }


    @Override
    public void fromJson(String jsonObject) throws JSONException {
        JSONObject jsonObject1 = new JSONObject(jsonObject);
        if (jsonObject1.has("key")) {
            setKey(jsonObject1.getString("key"));
        }
        if (jsonObject1.has("value")) {
            setValue(jsonObject1.getString("value"));
        }
        if (jsonObject1.has("operator")) {
            setOperator(jsonObject1.getString("operator"));
        }
    }

    @Override
    public String toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // In org.json, putting a null value removes the key, so unset fields are left out of the
        // output.
        jsonObject.put("key", getKey())
                .put("value", value)
                .put("operator", operator);
        return jsonObject.toString();
    }

    @Override
    public String toString() {
        // For key a, operator equal and value b this gives (key: a) equal (value: b).
        return "(key: " + this.key + ") " + this.operator + " (value: " + this.value + ")";
    }

}
