/*
 * Parses a JSON array of rules, each with startTime and stopTime integers, into immutable Rule
 * objects. They are kept in the server's order and read by index.
 */
package com.branelor.modules.scbooking.BookingIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A schedule's working hours, in minutes after midnight in the schedule's time zone.
 */
public class ScheduleRules {
    private final Rule[] rules;

    public ScheduleRules(JSONArray json) throws JSONException {
        // An empty array gives zero rules, and getRule then throws for any index.
        rules = new Rule[json.length()];
        for (int i = 0; i < rules.length; i++) {
            JSONObject rule = json.getJSONObject(i);
            rules[i] = new Rule(rule.getInt("startTime"), rule.getInt("stopTime"));
        }
    }

    public Rule getRule(int i) {
        return rules[i];
    }

    public static class Rule {
        public final int startTime;
        public final int stopTime;

        /**
         * Package-private, so only code in this package creates rules.
         */
        Rule(int startTime, int stopTime) {
            this.startTime = startTime;
            this.stopTime = stopTime;
        }
    }
}
