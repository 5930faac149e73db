/*
 * Collects a survey's targeting rules: three lists of SurveyCondition, a list of SurveyEvent, a
 * trigger, a frequency object and an operator joining them. They default to empty lists, fresh
 * objects and "and". fromJson overwrites only the parts whose keys are present, while toJson
 * always writes all seven keys, so parsing and then writing fills in defaults for the missing
 * ones. Setters store the given references directly.
 */
package com.instabug.survey.common.models;

import schedulers.Schedulers;
import reactive.Observable;

import java.io.Serializable;
import java.util.ArrayList;

import json.JsonConvertible;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Conditions, events, trigger and frequency of a survey, read from and written to JSON.
 */
public class SurveyRules implements JsonConvertible, Serializable {

    private ArrayList    primitiveTypes  = new ArrayList();
    private ArrayList    customAttributes = new ArrayList();
    private ArrayList    events          = new ArrayList();
    private ArrayList    userEvents      = new ArrayList();
    private SurveyTrigger trigger         = new SurveyTrigger();
    private BadgeNotificationFactory frequency      = new BadgeNotificationFactory();
    /**
     * Defaults to "and" and is replaced only when the JSON has an operator key.
     */
    private String       operator        = "and";

    public SurveyRules() {

    }

    /**
     * Builds on the defaults, so keys missing from jsonString keep the empty lists, new trigger,
     * new frequency and "and".
     */
    public static SurveyRules parse(String jsonString) throws JSONException {
        SurveyRules surveyTriggerRules = new SurveyRules();
        surveyTriggerRules.fromJson(jsonString);
        return surveyTriggerRules;
    }

    /**
     * Serializes with toJson and then parses that text back into a new JSONObject.
     */
    public static JSONObject toJsonObject(SurveyRules rules) throws JSONException {
        return new JSONObject(rules.toJson());

    }



    public ArrayList getEvents() {
        return this.events;
    }

    public void setFrequency(BadgeNotificationFactory   frequency) {
        this.frequency = frequency;
    }       

    public void setTrigger(SurveyTrigger trigger) {
        this.trigger = trigger;
    }

    /**
     * The caller's list object is stored as is, so later changes the caller makes to it show up in
     * this rules object.
     */
    public void setEvents(ArrayList    events) {
        this.events = events;
    }

    public String getOperator() {
        return this.operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * A null list stored here is written by toJson as an empty array, because
     * SurveyCondition.toJsonArray skips a null list.
     */
    public void setCustomAttributes(ArrayList customAttributes) {
        this.customAttributes = customAttributes;
    }

    public ArrayList getCustomAttributes() {
        return customAttributes;
    }

    public void setPrimitiveTypes(ArrayList primitiveTypes) {
        this.primitiveTypes = primitiveTypes;
    }

    public BadgeNotificationFactory getFrequency() {
        return this.frequency;
    }

    public void setUserEvents(ArrayList userEvents) {
        this.userEvents = userEvents;
    }

    // Reads the primitive type conditions on the io scheduler and waits for the result
    public ArrayList getPrimitiveTypesBlocking() {
        // blockingFirst holds the calling thread until the first item arrives, so the method
        // returns only after the io scheduler has delivered the list.
        return (ArrayList) Observable.just(primitiveTypes)
                .subscribeOn(Schedulers.io())
                .blockingFirst();
    }

    public SurveyTrigger getTrigger() {
        return trigger;
    }

    @Override
    public void fromJson(String jsonObject) throws JSONException {
        JSONObject jsonObject1 = new JSONObject(jsonObject);
        // The three condition lists go through SurveyCondition.fromJsonArray and the events
        // through SurveyEvent.fromJsonArray. A key whose value is not an array makes getJSONArray
        // throw JSONException.
        if (jsonObject1.has("primitive_types")) {
            setPrimitiveTypes(SurveyCondition.fromJsonArray(jsonObject1.getJSONArray("primitive_types")));
        }
        if (jsonObject1.has("custom_attributes")) {
            setCustomAttributes(SurveyCondition.fromJsonArray(jsonObject1.getJSONArray("custom_attributes")));
        }
        if (jsonObject1.has("user_events")) {
            setUserEvents(SurveyCondition.fromJsonArray(jsonObject1.getJSONArray("user_events")));
        }
        if (jsonObject1.has("events")) {
            setEvents(SurveyEvent.fromJsonArray(jsonObject1.getJSONArray("events")));
        }
        if (jsonObject1.has("operator")) {
            setOperator(jsonObject1.getString("operator"));
        }
        if (jsonObject1.has("trigger")) {
            // trigger and frequency are passed as text to their own parse methods, and the results
            // replace the defaults whole.
            setTrigger(SurveyTrigger.parse(jsonObject1.getJSONObject("trigger").toString()));
        }
        if (jsonObject1.has("frequency")) {
            setFrequency(BadgeNotificationFactory.parse(jsonObject1.getJSONObject("frequency").toString()));
        }

    }

    public ArrayList getUserEvents() {
        return userEvents;
    }

    @Override
    public String toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // trigger and frequency are called directly, so a null set through setTrigger or
        // setFrequency fails here with NullPointerException. A null operator leaves its key out,
        // following the org.json put rules.
        jsonObject.put("primitive_types", SurveyCondition.toJsonArray(primitiveTypes))
                .put("custom_attributes", SurveyCondition.toJsonArray(customAttributes))
                .put("user_events", SurveyCondition.toJsonArray(userEvents))
                .put("events", SurveyEvent.toJsonArray(events))
                .put("trigger", trigger.toJsonObject())
                .put("frequency", frequency.toJsonObject())
                .put("operator", getOperator());

        return jsonObject.toString();
    }
}
